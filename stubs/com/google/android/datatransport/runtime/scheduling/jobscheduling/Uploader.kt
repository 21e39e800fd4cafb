/* Stand-in for the Firebase transport's Uploader: logAndUpdateState uploads a context's events (here it records the context). */
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.TransportContext

class Uploader {
    @JvmField val uploads = ArrayList<TransportContext>()

    fun logAndUpdateState(context: TransportContext, attempt: Int) {
        uploads.add(context)
    }
}
