/*
 * Snap completion action that restores scale 1 and the given content bounds.
 */
package zoom

import android.graphics.Rect

class ResetScaleAction(
    private val view: ImageZoomLayout,
    private val rect: Rect,
) : () -> Unit {

    override fun invoke() {
        view.scale = 1f
        ImageZoomLayout.applyContentLayout(view, rect)
    }
}
