/* Stand-in for the chat SDK's shrunk user/result type (z5.j_2). */
package z5

open class j_2
