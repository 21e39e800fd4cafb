/* Stand-ins for the chat SDK's shrunk handler types: a channel handler (T4.j_2: a = channel changed) and a completion handler (T4.c_2: a = result or error). */
package T4

interface j_2 {
    fun a(channel: V4.m_2)
}

interface c_2 {
    fun a(result: z5.j_2?, error: Exception?)
}
