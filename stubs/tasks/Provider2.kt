/* Stand-in for the camerax Pigeon glue's newInstance reply callback (tasks.Provider2). */
package tasks

interface Provider2 {
    fun handleNewInstance(event: Any?)
}
