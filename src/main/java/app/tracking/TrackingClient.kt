/*
 * Builds one Retrofit instance for the tracking service at construction. An OkHttp client gets
 * header, app-info and optional body-logging interceptors, the base URL is picked by the
 * realServer flag, and converter and call-adapter factories are attached. Callers read the
 * finished retrofit field, and the companion holds a shared instance slot and a lock object.
 */
package app.tracking

import com.google.gson.GsonBuilder
import android.content.Context
import app.network.AppInfoInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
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
                connectTimeout(30L, TimeUnit.SECONDS)
                interceptors().add(headerInterceptor)
                interceptors().add(AppInfoInterceptor(context))

                // Both flags are forced non-null, so passing null for either throws before the
                // Retrofit is built; logging is added last, after the header interceptors.
                if (okHttpLoggingEnabled!!) {
                    interceptors().add(okHttpLoggingInterceptor)
                }
            }


        val baseUrl = if (realServer!!) {
            "https://track.example/"
        } else {
            // stage server
            "https://uat-track.example/"
        }

        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("tracker.baseUrl") ?: baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(GsonBuilder().create())
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient.build())
            .build()
    }

    companion object {
        @Volatile
        @JvmField
        var instance: TrackingClient? = null

        @JvmField
        val lock = Any()
    }
}
