/* Stand-in for Media3's ranged URI (app.buffers.BufferSource) that a single-segment index hands out. */
package app.buffers

class BufferSource(@JvmField val uri: String, @JvmField val start: Long, @JvmField val length: Long)
