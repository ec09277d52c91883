/*
 * Builds the editor's bottom bar in code: four icon buttons that forward clicks to an
 * EditFeatureListener, a weighted spacer and a confirm text button. The buttons are created and
 * added by property initializers, which run before init. The row therefore ends up graffiti, text,
 * crop, mosaic, spacer, confirm. A button shows the primary colour only while its selected state
 * is set, and nothing in this class sets it.
 */
package zoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme

/**
 * The editor's bottom row: the feature buttons, then confirm. The editor marks the active feature
 * selected, which puts its icon on the primary color.
 */
@SuppressLint("ViewConstructor")
class EditFeatureBar(context: Context, private val listener: EditFeatureListener) : LinearLayout(context) {
    /**
     * Declared before the buttons because createButton reads theme; if it were declared after
     * them, it would still be null while they are built.
     */
    private val theme = ElneTiaCoreTheme.getInstance(context)
    val graffitiButton: View = createButton(R.drawable.album_picker_ic_edit_graffiti, "Graffiti") { listener.onGraffitiClicked() }
    val textButton: View = createButton(R.drawable.album_picker_ic_edit_text, "Text") { listener.onTextClicked() }
    val cropButton: View = createButton(R.drawable.album_picker_ic_edit_crop, "Crop") { listener.onCropClicked() }
    val mosaicButton: View = createButton(R.drawable.album_picker_ic_edit_mosaic, "Mosaic") { listener.onMosaicClicked() }
    val confirmButton: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Horizontal padding only, none at top or bottom.
        val padding = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
        setPadding(padding, 0, padding, 0)
        // Zero width with weight 1 takes all leftover width, pushing confirm to the far end.
        addView(View(context), LayoutParams(0, 1, 1f))
        val horizontal = context.resources.getDimensionPixelSize(R.dimen.spacing_12)
        val vertical = context.resources.getDimensionPixelSize(R.dimen.spacing_6)
        // confirmButton has no initializer, so Kotlin requires this assignment in init before it
        // can be read.
        confirmButton = TextView(context).apply {
            setText(R.string.album_picker_confirm)
            setTextColor(Color.WHITE)
            textSize = theme.bigFontSize
            setPadding(horizontal, vertical, horizontal, vertical)
            background = GradientDrawable().apply {
                // The colour is read once here; a later change to the theme's primary colour is
                // not picked up by this drawable.
                setColor(theme.currentPrimaryColor)
                cornerRadius = DimensionUtil.toPixels(context, "context", 1, theme.smallRadius)
            }
            setOnClickListener { listener.onConfirmClicked() }
        }
        addView(confirmButton)
    }

    private fun createButton(icon: Int, description: String, onClick: () -> Unit): View {
        val size = DimensionUtil.toPixels(context, 48f).toInt()
        val padding = DimensionUtil.toPixels(context, 10f).toInt()
        return ImageView(context).apply {
            setImageResource(icon)
            contentDescription = description
            setPadding(padding, padding, padding, padding)
            // Only the selected state has a drawable, so an unselected button matches no state and
            // has no background.
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                    setColor(theme.currentPrimaryColor)
                    cornerRadius = DimensionUtil.toPixels(context, "context", 1, theme.smallRadius)
                })
            }
            setOnClickListener { onClick() }
            // Each button adds itself to the bar as it is built, which is why declaration order
            // fixes its position in the row.
            this@EditFeatureBar.addView(this, LayoutParams(size, size))
        }
    }
}
