/*
 * Builds a new OkHttpClient on every invoke, with builder fields x and w set from 60 seconds
 * through Util.b.
 */
package chat.sdk

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.internal.Util

/**
 * Factory class to create okhttp client
 */
internal object OkHttpClientFactory : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            x = Util.b(60L, TimeUnit.SECONDS)
            w = Util.b(60L, TimeUnit.SECONDS)
        }.build()
    }
}
