/* Stand-in for an unidentified shrunk type (U5.z0_2) holding an i8.d_2 in b. */
package U5

class z0_2(@JvmField val b: Any?)
