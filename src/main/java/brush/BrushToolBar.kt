/*
 * Builds the brush tool row in code and keeps its selection state in step with a
 * BrushToolBarListener. In graffiti mode it lays out a scrollable row of round colour swatches
 * from a resource array; in mosaic mode it lays out two shape buttons and a flexible spacer. Both
 * modes end with an eraser toggle. Swatch and shape taps go to outside click listeners that hold
 * this bar, while the eraser toggle is handled here. The constructor ends by reporting the
 * starting colour or shape to the listener.
 */
package brush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import elnetia.ActionClickListener
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme

/**
 * The row above the feature bar in graffiti and mosaic mode: the palette (graffiti) or the mosaic
 * shapes (mosaic), then the eraser. While the eraser is selected, no color or shape shows as
 * selected; choosing one turns the eraser off.
 */
@SuppressLint("ViewConstructor")
class BrushToolBar(
    context: Context,
    mode: BrushMode,
    val toolBarListener: BrushToolBarListener,
) : LinearLayout(context) {
    /**
     * Source of the primary colour and corner radius that every highlight drawable uses.
     */
    private val theme = ElneTiaCoreTheme.getInstance(context)
    /**
     * Swatch colours in display order; an index here is the same index in colorViews and
     * selectedColorIndex.
     */
    val paletteColors: IntArray = context.resources.getIntArray(R.array.album_picker_edit_palette_colors)
    /**
     * Filled only in graffiti mode; in mosaic mode it stays empty, so toggling the eraser redraws
     * no swatches.
     */
    val colorViews = mutableListOf<View>()
    /**
     * Index into paletteColors of the current colour; 0 selects the first swatch at start.
     */
    var selectedColorIndex = 0
    var eraserSelected = false
    /**
     * Starts as BRUSH and is reported to the listener at the end of init in mosaic mode.
     */
    var mosaicShape = MosaicShape.BRUSH
    /**
     * Its visibility is the only visual sign that the eraser is selected.
     */
    val eraserHighlight: View
    /**
     * Filled only in mosaic mode and read by updateShapeSelection to mark the chosen button.
     */
    private val shapeViews = mutableListOf<Pair<MosaicShape, View>>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
        setPadding(padding, 0, padding, 0)
        // One square size shared by the shape buttons and the eraser frame.
        val buttonSize = DimensionUtil.toPixels(context, 48f).toInt()
        val iconPadding = DimensionUtil.toPixels(context, 10f).toInt()
        if (mode == BrushMode.GRAFFITI) {
            val swatchSize = DimensionUtil.toPixels(context, 26f).toInt()
            val margin = context.resources.getDimensionPixelSize(R.dimen.spacing_6)
            // Swatches sit in an inner row so the HorizontalScrollView can scroll them when the
            // palette is wider than the space beside the eraser.
            val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
            paletteColors.forEachIndexed { index, color ->
                val swatch = View(context).apply {
                    // selectedColorIndex is still 0 during init, so only the first swatch starts
                    // without an inset.
                    background = createColorDrawable(color, index == selectedColorIndex)
                    // The listener is given this bar and the swatch index, tying each tap to its
                    // position in paletteColors.
                    setOnClickListener(SwatchClickListener(this@BrushToolBar, index, 0))
                }
                row.addView(swatch, LayoutParams(swatchSize, swatchSize).apply { setMargins(margin, 0, margin, 0) })
                colorViews.add(swatch)
            }
            // Width 0 with weight 1 lets the scroll area take all width the eraser does not use.
            addView(HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                addView(row)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        } else {
            listOf(
                Triple(MosaicShape.BRUSH, R.drawable.album_picker_ic_edit_mosaic_brush, "Brush"),
                Triple(MosaicShape.RECTANGLE, R.drawable.album_picker_ic_edit_mosaic_rect, "Rectangle"),
            ).forEach { (shape, icon, description) ->
                val button = ImageView(context).apply {
                    setImageResource(icon)
                    contentDescription = description
                    setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                    // The highlight is drawn only in the selected state and nothing otherwise, so
                    // isSelected alone decides whether it shows.
                    background = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_selected), createHighlightDrawable())
                    }
                    setOnClickListener(ActionClickListener(1, this@BrushToolBar, shape))
                }
                addView(button, LayoutParams(buttonSize, buttonSize))
                shapeViews.add(shape to button)
            }
            // An empty weighted spacer pushes the eraser to the far end, as the scroll area does
            // in graffiti mode.
            addView(View(context), LayoutParams(0, 1, 1f))
        }
        // Starts GONE to match eraserSelected being false.
        eraserHighlight = View(context).apply {
            background = createHighlightDrawable()
            visibility = View.GONE
        }
        // The whole frame is the tap target; the highlight is added first so it lies beneath the
        // icon.
        addView(FrameLayout(context).apply {
            contentDescription = "Eraser"
            addView(eraserHighlight)
            addView(ImageView(context).apply {
                setImageResource(R.drawable.album_picker_ic_edit_eraser)
                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            })
            setOnClickListener { toggleEraser() }
        }, LayoutParams(buttonSize, buttonSize))
        // In mosaic mode this marks the BRUSH button selected; in graffiti mode shapeViews is
        // empty and nothing changes.
        updateShapeSelection()
        // The brush view keeps its color and shape from an earlier session; this bar's starting
        // choice is handed to it, so both show the same.
        if (mode == BrushMode.GRAFFITI) {
            // getOrNull keeps an empty palette array from throwing; in that case no colour is
            // reported.
            paletteColors.getOrNull(selectedColorIndex)?.let { toolBarListener.onColorSelected(it) }
        } else {
            toolBarListener.onMosaicShapeSelected(mosaicShape)
        }
    }

    /**
     * Selected swatches fill their bounds; unselected ones are inset, so all take the same space.
     */
    fun createColorDrawable(color: Int, selected: Boolean): Drawable {
        // The white stroke is drawn in both states, so selection shows only as the larger circle.
        val inset = if (selected) 0 else DimensionUtil.toPixels(context, "context", 1, 3).toInt()
        return InsetDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            setStroke(DimensionUtil.toPixels(context, "context", 1, 2).toInt(), Color.WHITE)
        }, inset)
    }

    /**
     * Marks the current shape selected, unless the eraser is.
     */
    fun updateShapeSelection() {
        // Example: mosaicShape RECTANGLE with the eraser off leaves only the rectangle button
        // selected; with the eraser on, both are cleared.
        shapeViews.forEach { (shape, view) -> view.isSelected = !eraserSelected && shape == mosaicShape }
    }

    private fun createHighlightDrawable() = GradientDrawable().apply {
        setColor(theme.currentPrimaryColor)
        cornerRadius = DimensionUtil.toPixels(context, "context", 1, theme.smallRadius)
    }

    /**
     * Flips the eraser and redraws swatches and shapes; selectedColorIndex and mosaicShape stay as
     * they were, so the earlier choice shows again when the eraser is turned off.
     */
    private fun toggleEraser() {
        eraserSelected = !eraserSelected
        eraserHighlight.visibility = if (eraserSelected) View.VISIBLE else View.GONE
        colorViews.forEachIndexed { i, view ->
            view.background = createColorDrawable(paletteColors[i], !eraserSelected && i == selectedColorIndex)
        }
        updateShapeSelection()
        // The listener hears both directions of the toggle, but the restored colour or shape is
        // not sent again on deselect.
        if (eraserSelected) toolBarListener.onEraserSelected() else toolBarListener.onEraserDeselected()
    }
}
