/* Stand-ins for the Facebook app's ReceiverService AIDL: the stub's asInterface and the proxy that sends an events bundle over the binder. */
package app.remote

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

object ReceiverServiceStub {
    @JvmStatic
    fun asInterface(binder: IBinder): Any = ReceiverServiceProxy(binder)
}

class ReceiverServiceProxy(private val binder: IBinder) {
    fun sendEvents(events: Bundle): Int {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService")
            events.writeToParcel(data, 0)
            binder.transact(1, data, reply, 0)
            reply.readException()
            return reply.readInt()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}
