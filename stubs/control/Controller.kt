/* Stand-in for an unidentified library controller (control.Controller): reset() returns it to its start state. */
package control

interface Controller {
    fun reset()
}
