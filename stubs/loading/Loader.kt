/* Stand-in for an unidentified library loader (loading.Loader): load() runs its load. */
package loading

interface Loader {
    fun load()
}
