/* Stand-in for RxAndroid's AndroidSchedulers (io.reactivex.android.schedulers): mainThread() runs work on the main looper. */
package io.reactivex.android.schedulers

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

object AndroidSchedulers {
    private val main: Scheduler by lazy { Schedulers.from(Executor { Handler(Looper.getMainLooper()).post(it) }) }

    @JvmStatic
    fun mainThread(): Scheduler = main
}
