/* Stand-ins for the Firebase transport runtime: TransportContext (withPriority) and TransportRuntime (getInstance, its uploader). */
package com.google.android.datatransport.runtime

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader

class TransportContext(@JvmField val backend: String, @JvmField val priority: Priority?) {
    fun withPriority(priority: Priority): TransportContext = TransportContext(backend, priority)
}

class TransportRuntime {
    val uploader = Uploader()

    companion object {
        private val instance = TransportRuntime()

        @JvmStatic
        fun getInstance(): TransportRuntime = instance
    }
}
