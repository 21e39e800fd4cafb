/* Stand-in for a library collection factory interface: create() makes a new empty collection. */
package app.factory

interface CollectionFactory {
    fun create(): Any
}
