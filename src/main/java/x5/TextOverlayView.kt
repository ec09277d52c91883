/*
 * A full-screen dimmed overlay for typing a text layer over an image. It stacks a top bar with
 * cancel and confirm, a centered multi-line EditText with a box drawn behind it, and a bottom bar
 * holding a highlight toggle and a scrollable row of color swatches. selectedIndex and highlighted
 * are the shared state: the click listeners change them, then call updateToggleStyle and
 * updateTextBackground to redraw. hideOverlay resets the view for its next use but keeps the
 * chosen color.
 */
package x5

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import brush.SwatchClickListener
import app.carousel.TextLayoutChangeListener
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.albumpickercore.api.ViewInsets

class TextOverlayView(
    context: Context,
    val imageEditView: ImageEditView,
) : FrameLayout(context) {

    val horizontalPadding: Int = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
    val innerPadding: Int = context.resources.getDimensionPixelSize(R.dimen.spacing_8)
    /**
     * Space added on every side of the text inside the highlight box.
     */
    val boxPadding: Int = context.resources.getDimensionPixelSize(R.dimen.spacing_8)
    val theme = ElneTiaCoreTheme.getInstance(context)
    val actionBar: LinearLayout
    val bottomBar: LinearLayout
    val editText: EditText
    val textBackground: View
    val toggleButton: TextView
    /**
     * Colors come from a resource array; selectedIndex indexes both this array and swatchViews.
     */
    val palette = context.resources.getIntArray(R.array.album_picker_edit_palette_colors)
    /**
     * Kept in palette order, so a swatch's position equals its palette index.
     */
    val swatchViews = mutableListOf<View>()
    var selectedIndex = 0
    /**
     * When true the text gets a filled box in the selected color, and its own color switches to
     * black or white for contrast.
     */
    var highlighted = false

    init {
        // Alpha 153 of 255 dims the image underneath to about 60%.
        setBackgroundColor(Color.argb(153, 0, 0, 0))
        // A clickable view consumes touches, so taps do not reach the views beneath the overlay.
        isClickable = true
        isFocusable = true
        fitsSystemWindows = false

        actionBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val vertical = resources.getDimensionPixelSize(R.dimen.spacing_12)
            setPadding(horizontalPadding, vertical, horizontalPadding, vertical)

            addView(TextView(context).apply {
                text = context.getString(R.string.album_picker_cancel)
                setTextColor(Color.WHITE)
                textSize = theme.bigFontSize
                val touchPadding = DimensionUtil.toPixels(context, "context", 1, 8).toInt()
                setPadding(touchPadding, touchPadding, touchPadding, touchPadding)
                setOnClickListener(TextOverlayClickListener(this@TextOverlayView, 1))
            })

            // Weighted spacer that pushes the confirm button to the right edge.
            addView(View(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            })

            val horizPad = context.resources.getDimensionPixelSize(R.dimen.spacing_12)
            val verPad = context.resources.getDimensionPixelSize(R.dimen.spacing_6)
            val btnRadius = DimensionUtil.toPixels(context, "context", 1, theme.smallRadius).toInt()
            addView(TextView(context).apply {
                text = context.getString(R.string.album_picker_confirm)
                setTextColor(Color.WHITE)
                textSize = theme.bigFontSize
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(theme.currentPrimaryColor)
                    cornerRadius = btnRadius.toFloat()
                }
                setPadding(horizPad, verPad, horizPad, verPad)
                setOnClickListener(TextOverlayClickListener(this@TextOverlayView, 0))
            })
        }

        editText = EditText(context).apply {
            setTextColor(Color.WHITE)
            textSize = 22f
            hint = ""
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            gravity = Gravity.CENTER
            background = null
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            isSingleLine = false
            setHorizontallyScrolling(false)
            maxLines = Int.MAX_VALUE
            // The editor may be no wider than the screen minus both side paddings, and no wider
            // than the fixed cap below.
            val maxW = resources.displayMetrics.widthPixels - horizontalPadding * 2
            val fixedCap = DimensionUtil.toPixels(context, "context", 1, 280).toInt()
            maxWidth = minOf(fixedCap, maxW)
            isCursorVisible = true
            addTextChangedListener(TextBackgroundWatcher(this, this@TextOverlayView))
            addOnLayoutChangeListener(TextLayoutChangeListener(2, this@TextOverlayView))
        }

        val scrollEdgePad = context.resources.getDimensionPixelSize(R.dimen.spacing_12)
        val paletteScroll = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            setPadding(innerPadding, scrollEdgePad, horizontalPadding, scrollEdgePad)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL

                palette.forEachIndexed { index, color ->
                    val swatchSize = DimensionUtil.toPixels(context, "context", 1, 26).toInt()
                    val hmar = context.resources.getDimensionPixelSize(R.dimen.spacing_6)
                    addView(View(context).apply {
                        layoutParams = LinearLayout.LayoutParams(swatchSize, swatchSize).apply {
                            setMargins(hmar, 0, hmar, 0)
                        }
                        // Only the swatch at the starting selectedIndex, 0, begins in the enlarged
                        // selected style.
                        background = createSwatchDrawable(color, index == selectedIndex)
                        setOnClickListener(SwatchClickListener(this@TextOverlayView, index, 1))
                    })
                    // getChildAt here is the inner LinearLayout's, and the view just added sits at
                    // index because swatches are appended in order.
                    swatchViews.add(getChildAt(index))
                }
            })
        }

        // Starts hidden; updateTextBackground sizes, colors and shows it.
        textBackground = View(context).apply {
            visibility = View.GONE
            isClickable = false
        }

        // A lambda, so each call returns fresh params, and the mutations below never touch a
        // shared instance.
        val frameLp = { LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL } }

        toggleButton = TextView(context).apply {
            text = "T"
            gravity = Gravity.CENTER
            textSize = theme.bigFontSize
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setOnClickListener(TextOverlayClickListener(this@TextOverlayView, 2))
        }

        bottomBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL

            val size = DimensionUtil.toPixels(context, "context", 1, 23).toInt()
            addView(toggleButton, LinearLayout.LayoutParams(size, size).apply {
                marginStart = horizontalPadding
            })

            addView(View(context).apply {
                setBackgroundColor(Color.argb(77, 255, 255, 255))
            }, LinearLayout.LayoutParams(DimensionUtil.toPixels(context, "context", 1, 1).toInt(), DimensionUtil.toPixels(context, "context", 1, 20).toInt()).apply {
                marginStart = innerPadding
            })

            addView(paletteScroll, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }

        // Runs only once toggleButton exists, giving it the unhighlighted style to start.
        updateToggleStyle()

        // Added before editText, so the box is drawn beneath the text.
        addView(textBackground, frameLp().apply { gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP })
        addView(editText, frameLp().apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = DimensionUtil.toPixels(context, "context", 1, 120).toInt()
        })

        addView(actionBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
        })

        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })

        ViewInsets.applyStatusBarInset(actionBar, 0)
    }

    /**
     * Every swatch view is the selected size, so an unselected circle is inset to look smaller
     * inside the same square. If the sizes convert to 52 and 40 pixels, the inset is (52 - 40) / 2
     * = 6 on each side, and a selected swatch gets 0.
     */
    fun createSwatchDrawable(
        color: Int,
        selected: Boolean
    ): InsetDrawable {
        val strokeWidth = DimensionUtil.toPixels(context, "context", 1, 2).toInt()
        val selectedSize = DimensionUtil.toPixels(context, "context", 1, 26).toInt()
        val unselectedSize = DimensionUtil.toPixels(context, "context", 1, 20).toInt()
        val size =
            if (selected) {
                selectedSize
            } else {
                unselectedSize
            }
        val inset = ((selectedSize - size) / 2)
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            setStroke(strokeWidth, Color.WHITE)
        }
        return InsetDrawable(drawable, inset, inset, inset, inset)
    }

    /**
     * Returns the overlay to its closed, unhighlighted state: it hides the view and keyboard,
     * clears text, drops the insets listener, undoes any bottom-bar offset and restores the toggle
     * style. selectedIndex is left alone, so the next session starts with the same color.
     */
    fun hideOverlay() {
        visibility = View.GONE
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.text.clear()
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
        bottomBar.translationY = 0f
        highlighted = false
        textBackground.visibility = View.GONE
        updateToggleStyle()
        // highlighted was reset just above, so the text color goes back to the plain selected
        // palette color.
        val selectedColor = palette[selectedIndex]
        editText.setTextColor(
            if (!highlighted) {
                selectedColor
            } else {
                val r = Color.red(selectedColor)
                val g = Color.green(selectedColor)
                val b = Color.blue(selectedColor)
                val luminance = r * 0.299 + g * 0.587 + b * 0.114
                if (luminance > 150.0) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }
        )
    }

    /**
     * Shows a rounded box in the selected color behind the text, but only when highlighted and the
     * text is not blank; otherwise it hides the box.
     */
    fun updateTextBackground() {
        val et = editText
        if (!highlighted || et.text.toString().trim().isEmpty()) {
            textBackground.visibility = View.GONE
            return
        }
        // Before the EditText is laid out there is no layout; the box is then left as it was.
        val lyt = et.layout ?: return
        var maxLineW = 0f
        repeat(lyt.lineCount) { i -> maxLineW = maxOf(maxLineW, lyt.getLineWidth(i)) }
        // For example, a widest line of 300 with boxPadding 16 gives a box 332 wide.
        val w = maxLineW.toInt() + boxPadding * 2
        val h = lyt.height + boxPadding * 2
        // Center the box vertically on the text field
        val lp = (textBackground.layoutParams as LayoutParams).apply {
            width = w; height = h
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            // With the field at top 240 and height 200 and a box 232 high, the margin is 240 +
            // (200 - 232) / 2 = 224.
            topMargin = et.top + (et.height - h) / 2
        }
        textBackground.layoutParams = lp
        val corner = DimensionUtil.toPixels(context, "context", 1, theme.normalRadius).toInt()
        textBackground.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = corner.toFloat()
            setColor(palette[selectedIndex])
        }
        textBackground.visibility = View.VISIBLE
    }

    /**
     * Highlighted shows a solid white button with black text; otherwise it has a transparent fill
     * with a white outline and white text.
     */
    fun updateToggleStyle() {
        val btn = toggleButton
        val strokeW = DimensionUtil.toPixels(context, "context", 1, 2).toInt()
        val corner = DimensionUtil.toPixels(context, "context", 1, theme.smallRadius).toInt()
        btn.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = corner.toFloat()
            setColor(if (highlighted) Color.WHITE else Color.TRANSPARENT)
            setStroke(strokeW, Color.WHITE)
        }
        btn.setTextColor(if (highlighted) Color.BLACK else Color.WHITE)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The insets listener is also cleared here, so it is not kept when the view leaves the
        // window.
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
