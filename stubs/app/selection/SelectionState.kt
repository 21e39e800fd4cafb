/* Stand-in for a selection widget's state (app.selection.SelectionState): the current entry and the listener. */
package app.selection

import app.entries.Entry
import app.entries.SelectionListener

class SelectionState {
    @JvmField var current: Entry? = null
    @JvmField var listener: SelectionListener? = null
}
