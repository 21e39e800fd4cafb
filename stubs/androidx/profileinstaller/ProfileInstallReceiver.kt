/* Stand-in for androidx.profileinstaller.ProfileInstallReceiver: the receiver whose result code install reports set. */
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}
