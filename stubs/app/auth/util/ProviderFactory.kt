/* Stand-in for the Facebook SDK's merged provider factory (ProviderFactory(kind)); kind 29 is the identity cache's. */
package app.auth.util

class ProviderFactory(@JvmField val kind: Int)
