/*
 * Stand-ins for library types PluginHandler names under app.auth.util: Reply (Flutter's
 * BasicMessageChannel.Reply), MultiplexedCallback (a Play services OnCompleteListener that hands the
 * task's outcome to a Result callback: kind 3 with the result, 2 without), CameraRef (a camerax
 * Pigeon wrapper of a camera) and SurfaceHandler (CameraX's SurfaceProvider).
 */
package app.auth.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.BasicMessageChannel

typealias Reply = BasicMessageChannel.Reply<Any?>

class MultiplexedCallback(val callback: Function1<Any?, Any?>, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        callback.invoke(
            if (exception != null) Result.failure<Any?>(exception)
            else Result.success(if (kind == 3) task.result else null)
        )
    }
}

class CameraRef(@JvmField val camera: Any?)

interface SurfaceHandler {
    fun setupSurface(h: RenderTarget)
}
