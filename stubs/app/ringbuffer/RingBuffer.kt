/* Stand-in for Media3's fixed-capacity ring buffer (app.ringbuffer.RingBuffer); only its construction is used. */
package app.ringbuffer

class RingBuffer(capacity: Int) {
    @JvmField val slots = arrayOfNulls<Any>(capacity)
}
