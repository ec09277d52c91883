package brush

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import x5.TextOverlayView

/**
 * viewType 0 requires a BrushToolBar owner; any other value requires a TextOverlayView, otherwise
 * the cast throws.
 */
class SwatchClickListener(
    private val owner: ViewGroup,
    private val index: Int,
    private val viewType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (viewType) {
            0 -> {
                val toolBar = owner as BrushToolBar
                val colors = toolBar.paletteColors
                val views = toolBar.colorViews
                val idx = index
                // A click on the already selected color is ignored unless the eraser is selected;
                // in that case it deselects the eraser and reselects the color.
                if (idx < 0 || idx >= views.size || (!toolBar.eraserSelected && idx == toolBar.selectedColorIndex)) return
                toolBar.eraserSelected = false
                toolBar.selectedColorIndex = idx
                // Since the eraser is now off, only the clicked swatch is drawn as selected.
                views.forEachIndexed { i, v ->
                    v.background = toolBar.createColorDrawable(
                        colors[i],
                        !toolBar.eraserSelected && i == toolBar.selectedColorIndex
                    )
                }
                // eraserSelected is false at this point, so this always hides eraserHighlight.
                toolBar.eraserHighlight.visibility = if (!toolBar.eraserSelected) View.GONE else View.VISIBLE
                toolBar.toolBarListener.onColorSelected(colors[idx])
            }
            else -> {
                val overlay = owner as TextOverlayView
                val paletteColors = overlay.palette
                val views = overlay.swatchViews
                val idx = index
                if (idx < 0 || idx >= views.size) return
                val prevIndex = overlay.selectedIndex
                // A previous index outside the swatch list is not redrawn.
                if (prevIndex < views.size) {
                    views[prevIndex].background = overlay.createSwatchDrawable(paletteColors[prevIndex], false)
                }
                overlay.selectedIndex = idx
                if (idx < views.size) {
                    views[idx].background = overlay.createSwatchDrawable(paletteColors[idx], true)
                }
                val editText: TextView = overlay.editText
                // With a highlighted background, pick black or white text by the color's luminance
                editText.setTextColor(
                    if (overlay.highlighted) {
                        val c = paletteColors[overlay.selectedIndex]
                        // Weighted sum of the channels with BT.601 luma weights. Yellow gives
                        // about 226, so it gets black text; pure blue gives about 29, so it gets
                        // white text.
                        if (Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114 > 150) Color.BLACK else Color.WHITE
                    } else paletteColors[overlay.selectedIndex]
                )
                overlay.updateTextBackground()
            }
        }
    }
}
