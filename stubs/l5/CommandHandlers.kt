/* Stand-ins for the chat SDK's shrunk command types: the command callback (l5.c_2.g(command, fromCache, error)) and the command (l5.d_2). */
package l5

interface c_2 {
    fun g(command: d_2?, flag: Boolean, error: X4.a_2?)
}

open class d_2
