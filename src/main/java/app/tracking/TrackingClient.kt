/*
 * Builds one Retrofit instance for the tracking service at construction. An OkHttp client gets
 * header, app-info and optional body-logging interceptors, the base URL is picked by the
 * realServer flag, and converter and call-adapter factories are attached. Callers read the
 * finished retrofit field, and the companion holds a shared instance slot and a lock object.
 */
package app.tracking

import X6.o_2
import android.content.Context
import app.network.AppInfoInterceptor
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import ya.f_2
import za.a_2
import java.util.concurrent.TimeUnit

internal class TrackingClient(
    context: Context,
    realServer: Boolean?,
    okHttpLoggingEnabled: Boolean?
) {

    val retrofit: Retrofit

    init {
        val okHttpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        val headerInterceptor = ClientHeadersInterceptor()

        val okHttpClient = OkHttpClient()
            .newBuilder()
            .apply {
                v = Util.b(30L, TimeUnit.SECONDS)
                c.add(headerInterceptor)
                c.add(AppInfoInterceptor(context))

                // Both flags are forced non-null, so passing null for either throws before the
                // Retrofit is built; logging is added last, after the header interceptors.
                if (okHttpLoggingEnabled!!) {
                    c.add(okHttpLoggingInterceptor)
                }
            }


        val baseUrl = if (realServer!!) {
            "https://track.example/"
        } else {
            // stage server
            "https://uat-track.example/"
        }

        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(
                a_2(o_2().a())
            )
            .addCallAdapterFactory(f_2())
            .client(okHttpClient.build())
            .build()
    }

    companion object {
        @JvmField
        var instance: TrackingClient? = null

        @JvmField
        val lock = Any()
    }
}
