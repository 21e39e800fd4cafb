/*
 * Stand-in for Media3's util types under their shrunk names: c1.v_2.g (Util.ceilDivide),
 * c1.i_2 ListenerSet.Event and c1.h_2 ListenerSet.IterationFinishedEvent.
 */
package c1

object v_2 {
    @JvmStatic
    fun g(numerator: Int, denominator: Int): Int = (numerator + denominator - 1) / denominator

    /** Util.msToUs; an unset time (Long.MIN_VALUE + 1) stays unset. */
    @JvmStatic
    fun N(timeMs: Long): Long = if (timeMs == -9223372036854775807L) timeMs else timeMs * 1000
}

interface i_2 {
    fun invoke(listener: Any?)
}

interface h_2 {
    fun i(listener: Any?, flags: Z0.m_2)
}
