/* A component factory role (its one use gives the shared background scheduler); the registry is what it reads components from. */
package app.components

interface ComponentProvider {
    fun provideScheduler(componentRegistry: ComponentRegistry): Any
}

interface ComponentRegistry
