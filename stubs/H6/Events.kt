/* Stand-in for unidentified library types under their shrunk names: H6.a_2 (k = receive an event) and H6.b_2 (the event). */
package H6

interface a_2 {
    fun k(event: b_2)
}

class b_2
