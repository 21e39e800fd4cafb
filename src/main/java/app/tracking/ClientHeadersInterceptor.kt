/* Adds the JSON content headers to every tracking request. */
package app.tracking

import okhttp3.Interceptor
import okhttp3.Response

class ClientHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").header("Content-Type", "application/json").build())
}
