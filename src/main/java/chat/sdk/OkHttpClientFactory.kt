/*
 * Builds a new OkHttpClient on every invoke, with write and read timeouts of 60 seconds.
 */
package chat.sdk

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * Factory class to create okhttp client
 */
internal object OkHttpClientFactory : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            writeTimeout(60L, TimeUnit.SECONDS)
            readTimeout(60L, TimeUnit.SECONDS)
        }.build()
    }
}
