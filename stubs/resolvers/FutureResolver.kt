/* Stand-in for CameraX's merged resolver (resolvers.FutureResolver): kind 23 waits for the capture of a built config. */
package resolvers

class FutureResolver(@JvmField val kind: Int, @JvmField val pipeline: Any, @JvmField val builder: Any)
