/* Stand-ins for Glide's DataFetcher and its asset-path (j_2) and local-URI (a_2) fetchers, as their obfuscated names. */
package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri

interface DataFetcher<T>

class j_2(@JvmField val assets: AssetManager, @JvmField val path: String, @JvmField val kind: Int) : DataFetcher<Any?>

class a_2(@JvmField val resolver: ContentResolver, @JvmField val uri: Uri, @JvmField val kind: Int) : DataFetcher<Any?>
