/*
 * Runs one of three actions chosen by mode, each reporting its outcome through a completion
 * object. The actions are toggling analytics collection, switching a camera controller's AE
 * setting through a session update, or delegating to a StateToggle. The constructors set the
 * fields once, and run casts target and completion to the types its mode needs.
 */
package analytics

import cameracore.CameraInactiveException
import cameraimpl.AeModeController
import cameraimpl.SessionUpdateListener
import cameraimpl.StateToggle
import com.google.android.gms.tasks.TaskCompletionSource
import completion.ResultCompleter

class CallbackRunnable : Runnable {

    constructor(mode: Int, target: Any?, completion: Any?, flag: Boolean) {
        this.mode = mode
        this.target = target
        this.flag = flag
        this.completion = completion
    }

    /**
     * Always selects the StateToggle branch, because mode 2 falls to the else case.
     */
    constructor(toggle: StateToggle, completer: ResultCompleter, isConvertingRawDataEnabled: Boolean) {
        mode = 2
        target = toggle
        completion = completer
        flag = isConvertingRawDataEnabled
    }

    val mode: Int
    val target: Any?
    val flag: Boolean
    val completion: Any?

    override fun run() {

        when (mode) {

            0 -> {

                val holder = target as AnalyticsHolder

                val callback = completion as TaskCompletionSource<Void>

                try {
                    val firebaseAnalytics = holder.analytics

                    firebaseAnalytics.setAnalyticsCollectionEnabled(flag)

                    // The task completes with null on success; any exception from reading the
                    // analytics object or changing collection fails it instead.
                    callback.setResult(null)
                } catch (e: Exception) {
                    callback.setException(e)
                }

            }

            1 -> {
                val controller = target as AeModeController
                val enabled = flag
                val completer = completion as ResultCompleter

                val sessionListener: SessionUpdateListener

                // The previous session listener is removed first, so at most one such listener
                // waits on this controller's results.
                controller.cameraController.removeResultListener(controller.sessionListener)

                // The target value is recorded even when the camera is inactive and the completer
                // is failed.
                controller.targetEnabled = enabled

                if (!controller.isActive) {

                    completer.fail(CameraInactiveException("Camera is not active."))

                } else {

                    sessionListener = SessionUpdateListener(
                        controller,
                        controller.cameraController.updateSessionConfig(),
                        completer
                    )

                    // Stored on the controller so that the next run can remove it.
                    controller.sessionListener = sessionListener
                    controller.cameraController.addResultListener(sessionListener)
                }
            }

            else -> (target as StateToggle).toggle(completion as ResultCompleter, flag)
        }
    }
}
