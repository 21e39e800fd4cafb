/*
 * Stand-ins for AndroidX Fragment's special-effects types as TaskRunnable kinds 23/24 use them
 * (obfuscated names): D0_2 = SpecialEffectsController.Operation (c = its fragment, completeEffect),
 * e_2 = an animation effect (c = its info, whose a is the operation), m_2 = the transition effect
 * (o = isPop), w0_2 = FragmentTransitionImpl, r0_2.a = the platform impl; Fragment with
 * getEnterTransitionCallback.
 */
package androidx.fragment.app

open class Fragment {
    @JvmField var enterTransitionCallback: Any? = null
    var enterTransitionCallbackReads = 0

    fun getEnterTransitionCallback(): Any? {
        enterTransitionCallbackReads++
        return enterTransitionCallback
    }
}

class D0_2(@JvmField val c: Fragment) {
    @JvmField val completedEffects = ArrayList<Any>()

    /** completeEffect: the effect is done; the operation keeps it as completed. */
    fun c(effect: Any) {
        completedEffects.add(effect)
    }
}

class EffectInfo(@JvmField val a: D0_2)

class e_2(@JvmField val c: EffectInfo)

class m_2(@JvmField val o: Boolean)

open class w0_2

object r0_2 {
    @JvmField val a: w0_2 = w0_2()
}
