/* Stand-ins for Media3's audio renderer (app.audio.I_2, W0 = its event dispatcher), an audio sink event (G_2) and the dispatcher's posted event runnable (k_2). */
package app.audio

class I_2(@JvmField val W0: C1.A_2)

class G_2

class k_2(@JvmField val dispatcher: C1.A_2, @JvmField val event: G_2, @JvmField val kind: Int) : Runnable {
    override fun run() {}
}
