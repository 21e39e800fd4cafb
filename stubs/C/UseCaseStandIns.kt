/* Stand-ins for CameraX core types under shrunk names: C.Q0_2 UseCaseAttachInfo (e = attached, f = active), C.G0_2 a session-config error listener (a = report), C.I0_2 the error. */
package C

class Q0_2 {
    @JvmField var e = false
    @JvmField var f = false
}

class I0_2

interface G0_2 {
    fun a(error: I0_2)
}
