/*
 * Stand-in for Firebase's component runtime under its shrunk names: h6.c_2 ComponentFactory
 * (b = create), h6.a_2 Component (f = its factory), h6.q_2 ComponentContainer.
 */
package h6

interface c_2 {
    fun b(container: q_2): Any?
}

class a_2(@JvmField val f: c_2)

interface q_2
