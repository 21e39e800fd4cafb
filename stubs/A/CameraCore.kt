/* Stand-in for CameraX's core types under their shrunk names: A.E0_2 (a DeferrableSurface) and A.G_2 FocusMeteringAction. */
package A

open class E0_2 : C.V()

class G_2
