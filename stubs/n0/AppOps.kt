/* Stand-ins for AndroidX core's AppOpsManagerCompat (n0.k_2) and its API 29 helpers (n0.l_2), as GlideUtilsKt's permission check calls them. */
package n0

import android.app.AppOpsManager
import android.content.Context

object k_2 {
    /** The app op of a permission, or null when it has none. */
    @JvmStatic fun d(permission: String): String? = AppOpsManager.permissionToOp(permission)

    @JvmStatic fun <T> a(context: Context, type: Class<T>): T? = context.getSystemService(type)

    @JvmStatic fun c(manager: AppOpsManager?, op: String, packageName: String): Int =
        manager?.noteProxyOpNoThrow(op, packageName) ?: AppOpsManager.MODE_IGNORED
}

object l_2 {
    @JvmStatic fun c(context: Context): AppOpsManager? = context.getSystemService(AppOpsManager::class.java)

    @JvmStatic fun a(manager: AppOpsManager?, op: String, uid: Int, packageName: String): Int =
        manager?.checkOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic fun b(context: Context): String = context.opPackageName
}
