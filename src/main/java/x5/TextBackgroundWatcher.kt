/*
 * Only afterTextChanged acts; the other two TextWatcher callbacks are empty, so each edit queues
 * exactly one TextOverlayRunnable for the owner.
 */
package x5

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Refits the highlight box after each edit. It is posted, because the field's new size is known
 * only after the next layout.
 */
class TextBackgroundWatcher(
    private val editText: EditText,
    private val owner: TextOverlayView,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // post runs the runnable later on the UI thread, after the current edit has been applied.
        editText.post(TextOverlayRunnable(owner, 0))
    }
}
