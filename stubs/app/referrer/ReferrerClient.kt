/* Stand-in for the Play Install Referrer client (app.referrer.ReferrerClient): its connection state, service connection, listener and the referrer the service reported. */
package app.referrer

import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.RemoteException
import com.android.installreferrer.api.ReferrerDetails

class ReferrerClient(@JvmField val context: Context) {
    @JvmField var state = 0
    @JvmField var serviceConnection: ServiceConnection? = null
    @JvmField var listener: Any? = null
    @JvmField var referrer: Bundle? = null

    @Throws(RemoteException::class)
    fun getInstallReferrer(): ReferrerDetails = ReferrerDetails(referrer ?: throw RemoteException("Service not connected."))
}
