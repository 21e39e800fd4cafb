/*
 * Lets a caller block until a bound service answers. The latch opens on either connect or null
 * binding, binder stays null after a null binding, and a disconnect changes nothing.
 */
package app.binder

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.CountDownLatch

class BinderConnection : ServiceConnection {
    val latch = CountDownLatch(1)
    var binder: IBinder? = null

    override fun onServiceConnected(component: ComponentName, binder: IBinder) {
        this.binder = binder
        latch.countDown()
    }

    override fun onServiceDisconnected(name: ComponentName) {}
    override fun onNullBinding(name: ComponentName) {
        latch.countDown()
    }
}
