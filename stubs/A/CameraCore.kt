/* Stand-in for CameraX's core type A.E0_2 (a DeferrableSurface) under its shrunk name. */
package A

open class E0_2 : C.V()
