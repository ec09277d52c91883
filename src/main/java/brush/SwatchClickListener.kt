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
                val s = owner as BrushToolBar
                val colors = s.paletteColors
                val views = s.colorViews
                val idx = index
                // A click on the already selected color is ignored unless the eraser is selected;
                // in that case it deselects the eraser and reselects the color.
                if (idx < 0 || idx >= views.size || (!s.eraserSelected && idx == s.selectedColorIndex)) return
                s.eraserSelected = false
                s.selectedColorIndex = idx
                // Since the eraser is now off, only the clicked swatch is drawn as selected.
                views.forEachIndexed { i, v ->
                    v.background = s.createColorDrawable(
                        colors[i],
                        !s.eraserSelected && i == s.selectedColorIndex
                    )
                }
                // eraserSelected is false at this point, so this always hides eraserHighlight.
                s.eraserHighlight.visibility = if (!s.eraserSelected) View.GONE else View.VISIBLE
                s.toolBarListener.onColorSelected(colors[idx])
            }
            else -> {
                val s = owner as TextOverlayView
                val paletteColors = s.palette
                val views = s.swatchViews
                val idx = index
                if (idx < 0 || idx >= views.size) return
                val prevIndex = s.selectedIndex
                // A previous index outside the swatch list is not redrawn.
                if (prevIndex < views.size) {
                    views[prevIndex].background = s.createSwatchDrawable(paletteColors[prevIndex], false)
                }
                s.selectedIndex = idx
                if (idx < views.size) {
                    views[idx].background = s.createSwatchDrawable(paletteColors[idx], true)
                }
                val editText: TextView = s.editText
                // With a highlighted background, pick black or white text by the color's luminance
                editText.setTextColor(
                    if (s.highlighted) {
                        val c = paletteColors[s.selectedIndex]
                        // Weighted sum of the channels with BT.601 luma weights. Yellow gives
                        // about 226, so it gets black text; pure blue gives about 29, so it gets
                        // white text.
                        if (Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114 > 150) Color.BLACK else Color.WHITE
                    } else paletteColors[s.selectedIndex]
                )
                s.updateTextBackground()
            }
        }
    }
}
