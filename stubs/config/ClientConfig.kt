/* Stand-in for Media3's AudioAttributes (config.ClientConfig). */
package config

class ClientConfig
