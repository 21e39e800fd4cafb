/* Stand-in for Media3's Cue-to-Bundle function (CueEncoder's mapper, BundleMapper(kind)): a cue's text and position as a Bundle. */
package pigeon.webview

import android.os.Bundle

class BundleMapper(@JvmField val kind: Int) : java.util.function.Function<Any?, Any?> {
    override fun apply(item: Any?): Any? = Bundle().apply {
        putCharSequence("0", (item as? CharSequence) ?: item?.toString())
    }
}
