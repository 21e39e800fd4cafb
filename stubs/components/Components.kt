/* Stand-ins for Firebase components' ComponentRegistrar (components.ComponentProvider) and its container (components.ComponentRegistry). */
package components

interface ComponentProvider {
    fun getComponents(beans: ComponentRegistry): Any?
}

class ComponentRegistry
