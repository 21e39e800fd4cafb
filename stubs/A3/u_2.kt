/* Stand-in for Media3's RtspMediaSource.RtspPlaybackException (A3.u_2): from a cause, or a message and an error code. */
package A3

class u_2 : Exception {
    @JvmField val errorCode: Int

    constructor(cause: Throwable) : super(cause) {
        errorCode = 0
    }

    constructor(message: String, errorCode: Int) : super(message) {
        this.errorCode = errorCode
    }
}
