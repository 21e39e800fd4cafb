/*
 * Stand-in for CameraX's control tasks run on a control's executor (connection.ExecutorTask, kinds 5
 * on-screen flash start, 6 focus and metering, 7 zoom): running one completes its completer.
 */
package connection

import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ZoomState
import java.util.concurrent.atomic.AtomicReference

class ExecutorTask private constructor(
    @JvmField val kind: Int,
    @JvmField val control: Any,
    @JvmField val completer: f0.i_2,
    @JvmField val value: Any?,
) : Runnable {
    constructor(camera: t.L_2, reference: AtomicReference<*>, completer: f0.i_2, kind: Int) : this(kind, camera, completer, reference)

    constructor(control: t.j0_2, completer: f0.i_2, action: FocusMeteringAction, kind: Int) : this(kind, control, completer, action)

    constructor(control: t.y0_2, completer: f0.i_2, state: ZoomState, kind: Int) : this(kind, control, completer, state)

    override fun run() {
        completer.a(null)
    }
}
