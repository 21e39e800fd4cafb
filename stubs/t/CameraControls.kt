/*
 * Stand-in for CameraX's camera2 types under their shrunk names: t.Z_2 and t.s0
 * SynchronizedCaptureSession, t.L_2 Camera2CameraControlImpl (c = scheduler), t.j0_2
 * FocusMeteringControl and t.y0_2 ZoomControl (b = executor).
 */
package t

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

interface Z_2 {
    /** close */
    fun a()

    /** getOpeningBlocker */
    fun l(): ListenableFuture<*>
}

interface s0

class L_2(@JvmField val c: ScheduledExecutorService)

class j0_2(@JvmField val b: Executor)

class y0_2(@JvmField val b: Executor)
