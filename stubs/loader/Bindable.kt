/*
 * Stand-ins for Glide's ModelLoaderFactory (Bindable: build from the registry, Source), ModelLoader
 * (Adapter), the factory's loader (AdapterImpl) and the data source it wraps (ThumbnailCreator).
 */
package loader

interface Bindable {
    fun build(source: Source): Adapter
}

class Source

interface Adapter

class ThumbnailCreator

class AdapterImpl(@JvmField val creator: ThumbnailCreator, @JvmField val kind: Int) : Adapter
