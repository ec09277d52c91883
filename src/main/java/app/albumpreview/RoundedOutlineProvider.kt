/*
 * Gives a view a rounded-rectangle outline. Modes 0 and 1 round all four corners; any other mode
 * starts the rectangle radius pixels above the view, so only the bottom corners appear rounded.
 */
package app.albumpreview

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class RoundedOutlineProvider(
    private val radius: Float,
    private val mode: Int
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: android.graphics.Outline) {
        when (mode) {
            0 -> outline.setRoundRect(0, 0, view.width, view.height, radius)
            1 -> outline.setRoundRect(0, 0, view.width, view.height, radius)
            else -> outline.setRoundRect(0, -radius.toInt(), view.width, view.height, radius)
        }
    }
}
