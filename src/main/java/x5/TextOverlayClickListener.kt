/*
 * Handles the text overlay's three buttons, chosen by mode. Confirm gathers the typed text as
 * wrapped lines, picks colors from the overlay's palette and highlight state, hands a
 * TextLayerInfo to the ImageEditView and closes the overlay. Cancel reports cancellation and
 * closes. The toggle flips highlighting and recolors the live editor.
 */
package x5

import android.graphics.Color
import android.view.View

class TextOverlayClickListener(
    val owner: TextOverlayView,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Mode 0 is confirm, 1 is cancel and any other value is the highlight toggle, matching how
        // TextOverlayView wires its buttons.
        when (mode) {
            0 -> {
                val view = owner
                val callback = view.imageEditView
                val et = view.editText
                val text = et.text.toString()
                // Blank or whitespace-only text is treated as a cancel, so no empty layer is
                // produced.
                if (!text.trim().isEmpty()) {
                    val layout = et.layout
                    val lines: kotlin.collections.List<kotlin.String>
                    if (layout == null) {
                        lines = text.split("\n")
                    } else {
                        // Take the lines as wrapped by the layout, without trailing line breaks
                        val collected = buildList {
                            // getLineEnd includes a line's trailing newline, hence the trimEnd
                            // below.
                            for (line in 0 until layout.lineCount) {
                                val start = layout.getLineStart(line)
                                val end   = layout.getLineEnd(line)
                                if (start < end) {
                                    add(text.substring(start, end).trimEnd('\n'))
                                }
                            }
                        }
                        // Falls back to the whole text as one line if the layout yields no
                        // non-empty lines.
                        lines = collected.ifEmpty {
                            listOf(text)
                        }
                    }
                    val selectedColor = view.palette.get(view.selectedIndex)
                    val layerInfo =
                        if (view.highlighted) {
                            // Black or white text, depending on the perceived brightness of the background
                            val r = Color.red(selectedColor)
                            val g = Color.green(selectedColor)
                            val b = Color.blue(selectedColor)
                            // Weighted brightness: yellow (255,255,0) gives about 226, so black
                            // text; pure blue gives about 29, so white text.
                            val t = r * 0.299 + g * 0.587 + b * 0.114
                            val contrasting =
                                if (t > 150.0) Color.BLACK else Color.WHITE
                            TextLayerInfo(
                                lines,
                                textColor       = contrasting,
                                backgroundColor = selectedColor
                            )
                        } else {
                            TextLayerInfo(lines, selectedColor, backgroundColor = null)
                        }
                    // The layer is built before hideOverlay, which clears the EditText's text.
                    callback.onTextInputConfirmed(layerInfo)
                    view.hideOverlay()
                } else {
                    callback.onTextInputCancelled()
                    view.hideOverlay()
                }
            }
            1 -> {
                owner.imageEditView.onTextInputCancelled()
                owner.hideOverlay()
            }
            else -> {
                // The flag is flipped first, because updateToggleStyle and updateTextBackground
                // both read it.
                owner.highlighted = !owner.highlighted
                val view = owner
                view.updateToggleStyle()
                val selectedColor = view.palette.get(view.selectedIndex)
                val textColor: Int
                if (view.highlighted) {
                    val red = Color.red(selectedColor)
                    val green = Color.green(selectedColor)
                    val blue = Color.blue(selectedColor)
                    val t = red * 0.299 + green * 0.587 + blue * 0.114
                    if (t > 150.0) {
                        textColor = Color.BLACK
                    } else {
                        textColor = Color.WHITE
                    }
                } else {
                    textColor = selectedColor
                }
                view.editText.setTextColor(textColor)
                view.updateTextBackground()
            }
        }
    }
}
