/*
 * Builds the editor's top bar in code. A local helper makes each icon button, adds it to the row
 * and wires its click to TopBarListener. A weighted spacer between cancel and undo pushes undo and
 * redo to the right. Undo and redo are kept in fields so setUndoRedoEnabled can change them later.
 */
package zoom

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil

/**
 * The editor's top row: cancel at the start, undo and redo at the end.
 */
@SuppressLint("ViewConstructor")
class TopBar(context: Context, private val listener: TopBarListener) : LinearLayout(context) {
    private val undoButton: ImageView
    private val redoButton: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DimensionUtil.toPixels(context, 40f).toInt()
        val padding = DimensionUtil.toPixels(context, 8f).toInt()
        // Returns the ImageView, so the undo and redo buttons can be stored.
        fun button(icon: Int, description: String, onClick: () -> Unit) = ImageView(context).apply {
            setImageResource(icon)
            contentDescription = description
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick() }
            this@TopBar.addView(this, LayoutParams(size, size))
        }
        button(R.drawable.album_picker_ic_close, "Cancel") { listener.onCancelClicked() }
        addView(View(context), LayoutParams(0, 1, 1f))
        undoButton = button(R.drawable.album_picker_ic_edit_return, "Undo") { listener.onUndoClicked() }
        redoButton = button(com.norraria.lianxin.sadhoqehkh.R.drawable.album_picker_ic_edit_redo, "Redo") { listener.onRedoClicked() }
    }

    /**
     * A button with nothing to undo or redo is disabled and dimmed.
     */
    fun setUndoRedoEnabled(canUndo: Boolean, canRedo: Boolean) {
        // Buttons start enabled and opaque until the first call, and a touch on a disabled view
        // does not trigger its click listener. Example: (true, false) leaves undo opaque and
        // clickable, and puts redo at 0.4 alpha and inert.
        undoButton.isEnabled = canUndo
        undoButton.alpha = if (canUndo) 1f else 0.4f
        redoButton.isEnabled = canRedo
        redoButton.alpha = if (canRedo) 1f else 0.4f
    }
}
