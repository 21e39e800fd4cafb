/* Stand-in for CameraX's ZoomState under its shrunk name H.b_2. */
package H

class b_2(@JvmField val zoomRatio: Float)
