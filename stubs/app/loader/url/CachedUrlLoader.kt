/* Stand-in for Glide's HttpGlideUrlLoader: the URL loader that keeps built models in a ModelCache. */
package app.loader.url

import app.cache.SizedCache
import app.loader.Loader

class CachedUrlLoader(@JvmField val cache: SizedCache) : Loader
