/* Stand-in for Glide's FactoryPools.Factory: makes new pooled objects (digests, buffers). */
package r3

import app.net.Describable

interface FileLoader<T> {
    fun createDigest(): Any?
    fun createBuffer(): Describable?
}
