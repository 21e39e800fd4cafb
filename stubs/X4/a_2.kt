/* Stand-in for the chat SDK's ApiException under its shrunk name (X4.a_2). */
package X4

open class a_2(message: String?) : Exception(message)
