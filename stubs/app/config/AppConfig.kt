/* Stand-in for the configuration object that app.dispatch3.ConfigHolder holds (no member of it is used). */
package app.config

class AppConfig
