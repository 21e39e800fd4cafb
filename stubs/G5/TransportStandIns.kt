/* Stand-ins for the Firebase transport runtime under shrunk names: G5.j_2 TransportContext (b = with a priority), G5.r_2 TransportRuntime (a() = the instance, d = its uploader: e = upload a context's events). */
package G5

class j_2(@JvmField val backend: String, @JvmField val priority: D5.d_2?) {
    fun b(priority: D5.d_2): j_2 = j_2(backend, priority)
}

class Uploader {
    @JvmField val uploads = ArrayList<j_2>()

    fun e(context: j_2, attempt: Int) {
        uploads.add(context)
    }
}

class r_2 {
    @JvmField val d = Uploader()

    companion object {
        private val instance = r_2()

        @JvmStatic
        fun a(): r_2 = instance
    }
}
