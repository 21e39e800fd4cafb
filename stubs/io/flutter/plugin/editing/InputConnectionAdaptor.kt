/* Stand-in for Flutter's io.flutter.plugin.editing.InputConnectionAdaptor: the text field's input connection over its editable, moving the selection on arrow keys. */
package io.flutter.plugin.editing

import android.text.Selection
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo

/**
 * Unlike Flutter, arrows step one UTF-16 unit sideways, not a grapheme, and up or down jump to
 * either end, not a line.
 */
open class InputConnectionAdaptor(
    view: View,
    @JvmField val mEditable: SpannableStringBuilder,
    @JvmField val mEditorInfo: EditorInfo,
) : BaseInputConnection(view, true) {
    override fun getEditable(): SpannableStringBuilder = mEditable

    fun handleHorizontalMovement(isLeft: Boolean, isShiftPressed: Boolean): Boolean {
        val start = Selection.getSelectionStart(mEditable)
        val end = Selection.getSelectionEnd(mEditable)
        if (start < 0 || end < 0) return false
        val target = (if (isLeft) end - 1 else end + 1).coerceIn(0, mEditable.length)
        setSelection(if (isShiftPressed) start else target, target)
        return true
    }

    fun handleVerticalMovement(isUp: Boolean, isShiftPressed: Boolean): Boolean {
        val start = Selection.getSelectionStart(mEditable)
        if (start < 0) return false
        val target = if (isUp) 0 else mEditable.length
        setSelection(if (isShiftPressed) start else target, target)
        return true
    }
}
