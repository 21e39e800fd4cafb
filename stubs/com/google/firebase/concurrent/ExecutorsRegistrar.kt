/* Stand-in for Firebase's ExecutorsRegistrar (com.google.firebase.concurrent): a = the lazily built shared background scheduler. */
package com.google.firebase.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.function.Supplier

class ExecutorsRegistrar {
    companion object {
        private val scheduler: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

        @JvmField
        val a: Supplier<ScheduledExecutorService> = Supplier { scheduler }
    }
}
