/*
 * Sends event lists to a receiver service in another app over a bound connection. sendEvents finds
 * the target with findReceiverService, binds to it, and waits on a BinderConnection latch. It then
 * passes the bundle from EventBundleHelper to the remote proxy and always unbinds. Both methods
 * return null once CrashShield marks this object crashed, or after recording a thrown error.
 */
package app.binder

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import app.sdk.SdkContext as AppContextProvider
import app.remote.ReceiverServiceProxy
import app.remote.ReceiverServiceStub
import app.security.SignatureValidator
import crash.shield.CrashShield
import java.util.concurrent.TimeUnit

object RemoteEventSender {
    var cachedAvailability: Boolean? = null

    fun sendEvents(eventType: EventType, applicationId: String, events: List<*>): SendingStatus? {
        if (CrashShield.isCrashed(this)) {
            return null
        }
        try {
            var status = SendingStatus.SERVICE_NOT_AVAILABLE
            val context = AppContextProvider.applicationContext()
            // When no matching service exists, the method returns SERVICE_NOT_AVAILABLE without
            // binding.
            val service = findReceiverService(context) ?: return status
            val connection = BinderConnection()
            if (!context.bindService(service, connection, Context.BIND_AUTO_CREATE)) {
                return SendingStatus.SERVICE_ERROR
            }
            try {
                // The await result is not checked: after a 5-second timeout binder is still null,
                // so SERVICE_NOT_AVAILABLE is returned, and the finally block still unbinds.
                connection.latch.await(5, TimeUnit.SECONDS)
                val binder = connection.binder
                if (binder != null) {
                    val remoteService = ReceiverServiceStub.asInterface(binder)
                    EventBundleHelper.buildEventsBundle(eventType, applicationId, events)?.let {
                        (remoteService as ReceiverServiceProxy).sendEvents(it)
                    }
                    // Success is set even when the bundle builder returns null and nothing is
                    // sent.
                    status = SendingStatus.OPERATION_SUCCESS
                }
                return status
            } catch (ex: InterruptedException) {
                return SendingStatus.SERVICE_ERROR
            } catch (ex: RemoteException) {
                return SendingStatus.SERVICE_ERROR
            } finally {
                context.unbindService(connection)
            }
        } catch (th: Throwable) {
            CrashShield.recordCrash(th, this)
            return null
        }
    }

    fun findReceiverService(context: Context): Intent? {
        if (CrashShield.isCrashed(this)) {
            return null
        }
        try {
            // Checks two packages in a fixed order. A package counts only if it resolves the
            // ReceiverService action and passes SignatureValidator, and the first match wins.
            context.packageManager?.let { pm ->
                val fb4a = Intent("ReceiverService").setPackage("com.facebook.katana")
                val fbService = pm.resolveService(fb4a, 0)
                if (fbService != null && SignatureValidator.validate(context, "com.facebook.katana")) {
                    return fb4a
                }
                val fb4aLite = Intent("ReceiverService").setPackage("com.facebook.wakizashi")
                val fbLiteService = pm.resolveService(fb4aLite, 0)
                if (fbLiteService != null && SignatureValidator.validate(context, "com.facebook.wakizashi")) {
                    return fb4aLite
                }
            }
        } catch (th: Throwable) {
            CrashShield.recordCrash(th, this)
        }
        return null
    }
}
