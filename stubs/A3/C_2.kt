/* Stand-in for Kotlin's NoWhenBranchMatchedException as the shrunk code builds it (kind, flag). */
package A3

class C_2(@JvmField val kind: Int, @JvmField val flag: Byte) : RuntimeException()
