/* Stand-ins for a selection widget's entries (app.entries.Entry, EntryView with its controller and owner) and its listener (SelectionListener), as app.dispatch3.Reaction uses them. */
package app.entries

open class Entry

class EntryBehavior {
    @JvmField var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

class EntryController {
    private val behavior = EntryBehavior()

    fun getBehavior(): EntryBehavior = behavior
}

class EntryView(@JvmField val owner: Any) : Entry() {
    @JvmField val controller = EntryController()
}

interface SelectionListener {
    fun onSelectionChanged(entryView: Entry, isSelected: Boolean)

    fun isSelectable(entryView: Entry): Boolean
}
