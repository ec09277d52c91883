package app.carousel

import android.view.View
import x5.TextOverlayView

/**
 * The text overlay's field was laid out again, so its highlight box is refitted to the new size.
 * kind 2 is the only kind the tree uses.
 */
class TextLayoutChangeListener(
    val kind: Int,
    private val owner: TextOverlayView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        owner.updateTextBackground()
    }
}
