/*
 * Stand-in for Media3's common types under their shrunk names: Z0.TrackGroup (a = length,
 * d = formats), Z0.o_2 Format (s = width, t_3 = height), Z0.m_2 FlagSet, Z0.L_2 Player.
 */
package Z0

class TrackGroup(@JvmField val d: Array<o_2>) {
    @JvmField val a: Int = d.size
}

class o_2(@JvmField val s: Int, @JvmField val t_3: Int)

class m_2(@JvmField val flags: IntArray)

interface L_2
