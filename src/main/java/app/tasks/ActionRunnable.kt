/*
 * Runs one deferred job chosen by an integer id against an untyped target, so a single Runnable
 * class can be posted for many unrelated tasks. run() casts target to the type the id expects and
 * does that job, so an id paired with the wrong target fails with ClassCastException. Several
 * branches check and clear a marked AtomicMarkableReference under a lock, then call a sink after
 * the lock is released, so each marked value is delivered once. Any id outside 0 to 15, including
 * a negative one, falls to the connection branch.
 */
package app.tasks

import android.hardware.camera2.CameraDevice
import android.os.HandlerThread
import push.flutter.ResultCallback
import camera.Batch
import camera.CameraSession
import camera.Channel
import camera.Listener
import camera.StateGuard
import camera.States
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import checks.Checks
import cleanup.Finalizer
import io.flutter.plugin.common.MessageCodec as ChannelCodec
import connection.Connection
import control.Controller
import loading.Loader
import metadata.Request
import metrics.MetricBuffer
import metrics.MetricSink
import B.ScreenshotWatch
import results.Result
import session.Session
import snapshot.Snapshot
import timing.Ticker
import unnamed.ReplyHandler
import unnamed.ScreenShotCallbackFixHost as ScreenShotCallbackApi
import unnamed.ScreenShotCodecHolder
import work.Worker
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class ActionRunnable(@JvmField val target: Any, @JvmField val actionId: Int) : Runnable {

    // Copies the marked buffer's values and hands them to the sink outside the lock.
    private fun deliverResults() {
        val snapshot = target as Snapshot
        (snapshot.pendingTask as AtomicReference<Any?>).set(null)
        // The snapshot lock makes the mark check and the reset one step; the copy itself is taken
        // while also holding the metrics lock.
        val map: Map<*, *>? = synchronized(snapshot) {
            val buffer = snapshot.buffer as AtomicMarkableReference<Any?>
            if (buffer.isMarked) {
                val metrics = buffer.reference as MetricBuffer
                val copy = synchronized(metrics) {
                    // The HashMap copy gives the sink a fixed view, so later changes to values do
                    // not reach it.
                    Collections.unmodifiableMap(HashMap(metrics.values))
                }
                // The same buffer object is kept but unmarked, so a second run with no new mark
                // yields null and writes nothing.
                buffer.set(buffer.reference as MetricBuffer, false)
                copy
            } else {
                null
            }
        }
        // writeKeys runs outside both locks.
        if (map != null) {
            val request = snapshot.request as Request
            (request.sink as MetricSink).writeKeys(request.name as String, map, snapshot.isInternal)
        }
    }

    override fun run() {
        when (actionId) {
            0 -> {
                // Counts down once; dropping below zero is recorded as an error.
                val countdown = target as Countdown
                // remaining drops only while not finished: from 1 it reaches 0 and finish() runs,
                // while from 0 it reaches -1 and an IllegalStateException is stored without
                // finishing.
                synchronized(countdown.lock) {
                    if (!countdown.finished) {
                        countdown.remaining -= 1L
                        val remaining = countdown.remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val error = IllegalStateException()
                                // JVM monitors are reentrant, so taking the same lock again here
                                // does not block.
                                synchronized(countdown.lock) {
                                    countdown.error = error
                                }
                            } else {
                                countdown.finish()
                            }
                        }
                    }
                }
            }
            1 -> {
                val request = target as Request
                val pending = request.pending as AtomicMarkableReference<Any?>
                var source: String? = null
                // source is read and the mark cleared under one lock; if the reference was null,
                // null is still written because the mark alone decides.
                val flaggedSource = synchronized(pending) {
                    if (pending.isMarked) {
                        source = pending.reference as String?
                        pending.set(source, false)
                        true
                    } else {
                        false
                    }
                }
                if (flaggedSource) {
                    (request.sink as MetricSink).writeValue(request.name as String, source)
                }
            }
            2 -> {
                deliverResults()
            }
            3 -> {
                (target as HandlerThread).quit()
            }
            4 -> {
                val session = target as Session
                (session.worker as Worker).flush()
                // release(false) is skipped once cancelled is set; active is cleared either way,
                // after the flush.
                if (!(session.cancelled as AtomicBoolean).get()) {
                    session.release(false)
                }
                (session.active as AtomicBoolean).set(false)
            }
            5 -> {
                val session = target as CameraSession
                // Both flags are reset before the state is inspected, so every branch below sees
                // the session as neither configuring nor closing.
                session.configuring = false
                session.closing = false
                session.log("OpenCameraConfigAndClose is done, state: " + States.nameOf(session.state), null)
                val ordinal = States.ordinalOf(session.state)
                // Ordinals 1 and 4 close the session; ordinal 6 either reports errorCode through
                // errorHandler or, when it is 0, retries tryOpen(false); any other ordinal is only
                // logged.
                if (ordinal != 1 && ordinal != 4) {
                    if (ordinal != 6) {
                        session.log(
                            "OpenCameraConfigAndClose finished while in state: " + States.nameOf(session.state),
                            null
                        )
                    } else {
                        val errorCode = session.errorCode
                        if (errorCode != 0) {
                            session.log(
                                "OpenCameraConfigAndClose in error: " + CameraSession.errorName(errorCode),
                                null
                            )
                            session.errorHandler.onError()
                        } else {
                            session.tryOpen(false)
                        }
                    }
                } else {
                    // finishClose is reached only when no releases are pending.
                    Checks.checkState(null, session.pendingReleases.isEmpty())
                    session.finishClose()
                }
            }
            6 -> {
                (target as CameraDevice).close()
            }
            7 -> {
                val guard = target as StateGuard
                // A cancelled guard does nothing; otherwise the camera state must be 7 or 6, and a
                // forced open is preferred whenever canForceOpen() allows it.
                if (!guard.cancelled) {
                    Checks.checkState(
                        null,
                        guard.callback.camera.state == 7 || guard.callback.camera.state == 6
                    )
                    if (guard.callback.canForceOpen()) {
                        guard.callback.camera.tryForceOpen(true)
                    } else {
                        guard.callback.camera.tryOpen(true)
                    }
                }
            }
            8 -> {
                (target as Channel).pump.flush()
            }
            9 -> {
                (target as Ticker).tick()
            }
            10 -> {
                val batch = target as Batch
                // items is processed and cleared under batch.lock; the finally clears it even if
                // process throws, so a failing batch is dropped rather than retried.
                synchronized(batch.lock) {
                    if (!batch.items.isEmpty()) {
                        try {
                            batch.process(batch.items)
                        } finally {
                            batch.items.clear()
                        }
                    }
                }
            }
            11 -> {
                val values = target as LinkedHashSet<Listener>
                // A LinkedHashSet is iterated in insertion order, and each listener is passed
                // itself.
                for (listener in values) {
                    listener.onSignal(listener)
                }
            }
            12 -> {
                (target as Controller).reset()
            }
            13 -> {
                Finalizer.finish((target as Result).value)
            }
            14 -> {
                (target as Loader).load()
            }
            15 -> {
                val api = (target as ScreenshotWatch).callbackApi as ScreenShotCallbackApi
                // A null message goes out on the fixed channel name using the codec from
                // ScreenShotCallbackApi, and the reply is handed to ReplyHandler wrapping this
                // callback.
                val callback = ResultCallback(24)
                MessageChannel(
                    api.messenger,
                    "dev.flutter.pigeon.screenshot_callback_fix.ScreenShotCallbackFlutterApi.screenShotCallback",
                    ScreenShotCodecHolder.codec.value as ChannelCodec<Any?>,
                    null
                ).send(null, ReplyHandler(callback))
            }
            else -> {
                // The subscription is resolved with null and then dropped, so a repeat run finds
                // null and does nothing.
                val connection = target as Connection
                val subscription = connection.subscription
                if (subscription != null) {
                    subscription.resolve(null)
                    connection.subscription = null
                }
            }
        }
    }
}
