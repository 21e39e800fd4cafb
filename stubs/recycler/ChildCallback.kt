/* Stand-in for RecyclerView's ChildHelper.Callback (recycler.ChildCallback): the RecyclerView whose children it reports. */
package recycler

import androidx.recyclerview.widget.RecyclerView

class ChildCallback(@JvmField val recyclerView: RecyclerView)
