/* Adds the app's package name and version to every tracking request. */
package app.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The package name and version are read once, when the interceptor is built, and reused for every
 * request.
 */
class AppInfoInterceptor(context: Context) : Interceptor {
    private val packageName = context.packageName
    private val version = try {
        // A lookup failure or a null versionName gives an empty string, so the header is still
        // sent.
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * header() replaces any value a request already has for these names.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-App-Package", packageName).header("X-App-Version", version).build())
}
