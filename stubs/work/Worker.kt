/* Stand-in for an unidentified library worker (work.Worker): flush() writes out what it holds. */
package work

interface Worker {
    fun flush()
}
