/*
 * Stand-ins for CameraX recorder types TaskRunnable kind 12/13 use: the recorder stage (Stage), the
 * encoder factory, the session start/release and configure runnables (each moving the session's
 * state), and the surface request callback.
 */
package app.render

import app.auth.util.RenderTarget
import app.dispatch.RequestInfo
import app.lifecycle.EncoderSession

class Stage(@JvmField val pipeline: Pipeline)

fun interface EncoderFactory {
    fun create(source: Any?): Any?
}

class ReleaseRunnable(@JvmField val session: EncoderSession, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // kind 0 marks the session started (3), kind 1 released (4).
        session.state = if (kind == 0) 3 else 4
    }
}

class ConfigureRunnable(
    val session: EncoderSession,
    val surfaceRequest: RenderTarget,
    val requestInfo: RequestInfo?,
    val streamInfo: Any?,
    val encoderFactory: EncoderFactory,
) : Runnable {
    var encoder: Any? = null

    override fun run() {
        encoder = encoderFactory.create(streamInfo)
        surfaceRequest.provideSurface()
    }
}

interface SurfaceRequestCallback
