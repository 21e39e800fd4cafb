/* Stand-in for the Facebook SDK's FacebookSignatureValidator: whether an installed package is signed (the stand-in knows no release keys). */
package app.security

import android.content.Context
import android.content.pm.PackageManager

object SignatureValidator {
    @JvmStatic
    fun validate(context: Context, packageName: String): Boolean = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.isNotEmpty() == true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
