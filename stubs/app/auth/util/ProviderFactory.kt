/* Stand-in for the Facebook SDK's merged provider factory (ProviderFactory(kind)); kind 29 is the identity cache's, kind 27 Guava's ImmutableListMultimap.Builder (builderMap). */
package app.auth.util

class ProviderFactory(@JvmField val kind: Int) {
    @JvmField var builderMap: Any? = null
}
