/* Stand-in for CameraX's ZoomState. */
package androidx.camera.core

class ZoomState(@JvmField val zoomRatio: Float)
