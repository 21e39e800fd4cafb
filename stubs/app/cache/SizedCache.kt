/* Stand-in for Glide's ModelCache: a bounded cache of built models, sized at construction. */
package app.cache

class SizedCache(@JvmField val size: Int)
