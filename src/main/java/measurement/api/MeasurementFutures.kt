/*
 * Exposes measurement operations as futures. Each operation builds an IO-dispatcher scope,
 * launches an async coroutine object in it and adapts the result with asListenableFuture. Each
 * coroutine receives this instance, the call's own arguments, a null and a fixed integer that
 * differs per operation.
 */
package measurement.api

import auth.AuthConverters
import coroutines.RegisterTriggerCoroutine
import coroutines.RegisterSourceCoroutine
import concurrency.CoroutineLauncher
import concurrency.CoroutineDispatchers
import com.google.common.util.concurrent.ListenableFuture
import android.net.Uri
import android.view.InputEvent
import status.StatusFetchCoroutine
import adapters.asListenableFuture
import measurement.manager.AppSourceRequest
import measurement.manager.DeletionRequest
import measurement.manager.WebSourceRequest
import measurement.manager.WebTriggerRequest

/**
 * delegate is stored as a public property, but the coroutines are given this instance rather than
 * delegate.
 */
class MeasurementFutures(val delegate: AuthConverters) : AbstractMeasurementFutures() {

    /**
     * A scope is created on every call and not stored, so nothing here keeps a handle to the
     * launched work apart from the returned future.
     */
    override fun fetchMeasurementStatus(): ListenableFuture<Any?> = CoroutineLauncher.launchAsync(CoroutineLauncher.scopeOf(CoroutineDispatchers.IO), StatusFetchCoroutine(this, null, 2)).asListenableFuture()

    override fun registerTrigger(trigger: Uri): ListenableFuture<Any?> = CoroutineLauncher.launchAsync(CoroutineLauncher.scopeOf(CoroutineDispatchers.IO), RegisterTriggerCoroutine(this, trigger, null, 13)).asListenableFuture()

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Any?> = throw NullPointerException()

    /**
     * The input event may be null and is passed to the coroutine unchanged, together with the
     * source Uri.
     */
    fun registerSource(attributionSource: Uri, event: InputEvent?): ListenableFuture<Any?> = CoroutineLauncher.launchAsync(CoroutineLauncher.scopeOf(CoroutineDispatchers.IO), RegisterSourceCoroutine(this, attributionSource, event, null, 6)).asListenableFuture()

    fun registerWebSource(request: WebSourceRequest): ListenableFuture<Any?> = throw NullPointerException()

    fun registerWebTrigger(request: WebTriggerRequest): ListenableFuture<Any?> = throw NullPointerException()

    fun registerAppSource(request: AppSourceRequest): ListenableFuture<Any?> = throw NullPointerException()
}
