/* Stand-in for CameraX's audio source as its release path sees it: the executor its work runs on. */
package app.camera.audio

import java.util.concurrent.Executor

class AudioInput(@JvmField val executor: Executor)
