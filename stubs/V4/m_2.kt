/* Stand-in for the chat SDK's group channel under its shrunk name (V4.m_2). */
package V4

open class m_2
