/* The device's last known location, when the app holds a location permission; null otherwise. */
package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

object LocationHelper {
    fun getLocation(context: Context): Location? {
        // Either the fine or the coarse permission is enough.
        val granted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!granted) return null
        // Without a location service there is no fix to give, so null is returned.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return try {
            // Only enabled providers are asked, and those with no fix drop out; fixes at times 100
            // and 200 give the one at 200, and no fixes give null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
