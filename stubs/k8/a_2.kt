/* Stand-in for an unidentified shrunk type (k8.a_2): b = a list consumer. */
package k8

class a_2(@JvmField val b: ListConsumer)

interface ListConsumer {
    fun a(list: java.util.ArrayList<*>)
}
