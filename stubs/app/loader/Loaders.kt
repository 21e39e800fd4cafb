/* Stand-ins for Glide's model-loader types: ModelLoader (Loader), ModelLoaderFactory (LoaderFactory), MultiModelLoaderFactory (LoaderRegistry), the asset/resource loaders (AndroidResourceLoader), UriLoader (ContentUriLoader) and their fetcher factories. */
package app.loader

import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher

/**
 * Declares no members, unlike Glide's ModelLoader, which has buildLoadData and handles.
 */
interface Loader

interface LoaderFactory {
    fun createLoader(factory: LoaderRegistry): Loader
}

interface LoaderRegistry {
    fun build(modelClass: Class<*>, dataClass: Class<*>): Loader
}

interface AssetFetcherSource {
    fun createAssetFetcher(manager: AssetManager, str: String): DataFetcher<*>
}

interface UriFetcherSource {
    fun createContentFetcher(uri: Uri): DataFetcher<*>
}

class AndroidResourceLoader private constructor(
    @JvmField val assets: AssetManager?,
    @JvmField val fetchers: AssetFetcherSource?,
    @JvmField val resources: Resources?,
    @JvmField val uriLoader: Loader?
) : Loader {
    /**
     * The kind argument is not kept.
     */
    constructor(kind: Int, assets: AssetManager, fetchers: AssetFetcherSource) : this(assets, fetchers, null, null)
    constructor(resources: Resources, uriLoader: Loader) : this(null, null, resources, uriLoader)
}

class ContentUriLoader(@JvmField val fetchers: UriFetcherSource) : Loader
