/*
 * Draws a draggable thumb at the right edge of a grid RecyclerView and, while it is dragged, a
 * rounded label showing the date of the first visible item. A scroll listener on the RecyclerView
 * keeps thumbOffset in proportion to the scroll offset, slides the view in with show and posts
 * hideRunnable after HIDE_DELAY. A touch that lands on the thumb starts a drag, and moveThumb then
 * maps the finger position to a grid row and scrolls the GridLayoutManager to it. Date lookups for
 * the label are throttled to one per THROTTLE_INTERVAL_MS. Whether the thumb is shown is tracked
 * by both the visible flag and translationX, which is hiddenOffset when slid out.
 */
package album.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.MathUtils
import app.tasks.ViewRunnable
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FastScroller(
    context: Context,
    private val recyclerView: RecyclerView,
    private val dateProvider: DatePositionProvider,
) : View(context) {

    /**
     * True from show until a slide-out finishes; while false, onDraw draws nothing and ACTION_DOWN
     * is refused.
     */
    private var visible = false
    /**
     * Set on an accepted ACTION_DOWN and cleared on UP or CANCEL; while set, hide returns early
     * and the scroll listener posts no hide.
     */
    private var dragging = false
    /**
     * The label is drawn only while this is set, and it is set and cleared together with dragging.
     */
    private var showLabel = false
    /**
     * Top of the thumb in view pixels, kept between 0 and height minus thumbHeight, or 0 when the
     * view is shorter than the thumb.
     */
    private var thumbOffset = 0f
    /**
     * Scroll range and extent are captured at ACTION_DOWN; moveThumb scrolls the list only when
     * the range exceeds the extent.
     */
    private var scrollRange = 0
    private var scrollExtent = 0
    /**
     * Time in ms of the last date lookup, used to throttle label updates during a drag.
     */
    private var lastDateUpdate = 0L

    private val thumbWidth: Float
    private val thumbHeight: Float
    private val touchAreaWidth: Int
    private val hiddenOffset: Float

    /**
     * The drawable's intrinsic size sets thumbWidth and thumbHeight, and the !! throws if it
     * cannot be loaded.
     */
    private val thumbDrawable = context.getDrawable(R.drawable.album_picker_ic_scroll_thumb)!!
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        setShadowLayer(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt().toFloat(),
            DimensionUtil.toPixels(context, "context", 1, 0f).toInt().toFloat(),
            DimensionUtil.toPixels(context, "context", 1, 2f).toInt().toFloat(),
            context.getColor(R.color.album_picker_shadow_color))
    }

    private val labelHeight = DimensionUtil.toPixels(context, "context", 1, 36f).toInt().toFloat()
    private val labelPadding = DimensionUtil.toPixels(context, "context", 1, 12f).toInt().toFloat()
    /**
     * A radius of half the height gives the label fully round ends.
     */
    private val labelRadius = labelHeight / 2f
    private val labelMargin = DimensionUtil.toPixels(context, "context", 1, 24f).toInt().toFloat()

    private val labelBackgroundPaint: Paint
    private val labelTextPaint: Paint
    private val labelRect = RectF()

    private var labelText = ""

    /**
     * The formatter and the Date below are reused for every label, and lastDateValue holds the
     * last formatted value (-1 for none) so that an unchanged date skips formatting.
     */
    private val dateFormat = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
    private val date = Date()
    private var lastDateValue = -1L

    internal var scrollerEnabled = true

    /**
     * Posted with HIDE_DELAY after a scroll or the end of a drag, and removed whenever that delay
     * must restart or the view detaches.
     */
    private val hideRunnable = ViewRunnable(3, this)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            // The thumb position is recomputed on every scroll, even when the scroller is disabled
            // or hidden.
            updateThumbPosition(this@FastScroller)
            // A scroll shows the thumb of an enabled scroller over a list longer than the view,
            // until HIDE_DELAY after the last scroll.
            if (scrollerEnabled && dy != 0 && rv.computeVerticalScrollRange() > rv.computeVerticalScrollExtent()) {
                show(this@FastScroller)
                // No hide is scheduled during a drag, because ACTION_UP schedules it instead.
                if (!dragging) {
                    removeCallbacks(hideRunnable)
                    postDelayed(hideRunnable, HIDE_DELAY)
                }
            }
        }
    }

    init {
        val theme = ElneTiaCoreTheme.getInstance(context)
        thumbWidth = thumbDrawable.intrinsicWidth.toFloat()
        thumbHeight = thumbDrawable.intrinsicHeight.toFloat()
        touchAreaWidth = DimensionUtil.toPixels(context, "context", 1, TOUCH_AREA_DP).toInt()
        // The thumb is drawn 0.7 thumb widths in from the right edge, so shifting by a full thumb
        // width moves it wholly outside the view.
        hiddenOffset = thumbWidth

        labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = theme.backgroundColor
            setShadowLayer(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt().toFloat(),
                DimensionUtil.toPixels(context, "context", 1, 0f).toInt().toFloat(),
                DimensionUtil.toPixels(context, "context", 1, 2f).toInt().toFloat(),
                context.getColor(R.color.album_picker_shadow_color))
        }

        labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = theme.textColor
            textSize = DimensionUtil.toPixels(context, "context", 1, theme.normalFontSize.toInt().toFloat()).toInt().toFloat()
            textAlign = Paint.Align.CENTER
        }

        // A software layer lets the shadow layers set on thumbPaint and labelBackgroundPaint
        // render under the oval and the rounded rect.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // The view starts slid out.
        translationX = hiddenOffset

        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun show() {
        // If the view is already shown and fully slid in, there is nothing to animate; a partly
        // slid view still animates back to 0.
        if (visible && translationX == 0f) return
        visible = true
        // Cancelling first stops a running hide, and its end action does not run on cancel, so
        // visible stays true.
        animate().cancel()
        // Clears any listener left on the view's shared animator.
        animate().setListener(null)
            .translationX(0f)
            .setDuration(ANIMATION_DURATION)
            .start()
    }

    /**
     * Slides the thumb out; a drag in progress keeps it.
     */
    private fun hide() {
        if (dragging) return
        animate().cancel()
        // visible is cleared only when the slide ends, so the thumb keeps drawing while it slides
        // out.
        animate().translationX(hiddenOffset)
            .setDuration(ANIMATION_DURATION)
            .withEndAction { visible = false }
            .start()
    }

    /**
     * Maps the scroll offset to thumbOffset. Example: a view height of 1000 and a thumbHeight of
     * 100 give thumbMax 900; range 5000, extent 1000 and offset 2000 give a ratio of 2000/4000 =
     * 0.5, so thumbOffset becomes 450.
     */
    private val onScroll: (rv: RecyclerView) -> Unit = { rv ->
        val range = rv.computeVerticalScrollRange()
        val extent = rv.computeVerticalScrollExtent()
        val offset = rv.computeVerticalScrollOffset()

        if (range <= extent) {
            // A list that fits in the view hides the thumb at once, without animation; in the
            // other branch range minus extent is at least 1.
            visible = false
            translationX = hiddenOffset
        } else {
            val trackRange = height.toFloat() - thumbHeight
            val thumbMax = if (trackRange < 0) 0f else trackRange
            val ratio = offset.toFloat() / (range - extent)
            thumbOffset = MathUtils.clampFloat(ratio * thumbMax, 0f, thumbMax)
            invalidate()
        }
    }

    /**
     * Centres the thumb on the finger's y, turns the thumb's fraction of the track into a grid row
     * and scrolls there, then refreshes the date label.
     */
    private fun moveThumb(y: Float) {
        val trackHeight = run {
            val rawTrackRange = height.toFloat() - thumbHeight
            if (rawTrackRange < 0) 0f else rawTrackRange
        }
        thumbOffset = MathUtils.clampFloat(y - thumbHeight / 2, 0f, trackHeight)

        // An empty track gives a fraction of 0 instead of dividing by zero.
        val fraction = if (trackHeight > 0f) (thumbOffset / trackHeight) else 0f

        if (scrollRange > scrollExtent) {
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager
            if (layoutManager != null) {
                val adapter = recyclerView.adapter
                val totalCount = adapter?.itemCount ?: 0

                if (totalCount > 0) {
                    val spanCount = layoutManager.spanCount
                    // Rows are rounded up, so 10 items in 4 spans make 3 rows.
                    val totalRows = ((totalCount + spanCount - 1) / spanCount)
                    val maxRowIndex = totalRows - 1

                    // Example: trackHeight 800 and thumbOffset 450 give a fraction of 0.5625, and
                    // 100 items in 4 spans give 25 rows, so targetRowFloat = 24 × 0.5625 = 13.5,
                    // giving row 13, position 52 and rowFraction 0.5.
                    val targetRowFloat = maxRowIndex * fraction
                    val targetRow = MathUtils.clampInt(targetRowFloat.toInt(), 0, maxRowIndex)

                    // The target is the first item of the row, clamped to the last item for a
                    // short final row.
                    val targetPosition = MathUtils.clampInt(targetRow * spanCount, 0, totalCount - 1)

                    val rowFraction = targetRowFloat - targetRow

                    // Row height is measured from the first attached child, falling back to a square cell
                    var estimatedRowHeight: Int? = null
                    for (i in 0 until layoutManager.childCount) {
                        val child = layoutManager.getChildAt(i) ?: continue
                        val lp = child.layoutParams as RecyclerView.LayoutParams
                        estimatedRowHeight = child.height +
                            lp.topMargin +
                            lp.bottomMargin +
                            layoutManager.getTopDecorationHeight(child) +
                            layoutManager.getBottomDecorationHeight(child)
                        break
                    }

                    if (estimatedRowHeight == null) {
                        val spanCount = layoutManager.spanCount
                        // With no attached child, a row is assumed to be as tall as one column is
                        // wide, or 100 px when there are no spans.
                        estimatedRowHeight = if (spanCount > 0) recyclerView.width / spanCount else 100
                    }

                    // The fractional part of the row becomes a negative offset, so the row is
                    // scrolled partly above the top; with a 200 px row, a rowFraction of 0.5 gives
                    // -100.
                    val offsetInRow = -(rowFraction * estimatedRowHeight).toInt()

                    layoutManager.scrollToPositionWithOffset(targetPosition, offsetInRow)
                }
            }
        }

        // The date lookup runs at most once per THROTTLE_INTERVAL_MS and reads the first visible
        // item after the scroll above.
        val now = System.currentTimeMillis()
        if (now - lastDateUpdate >= THROTTLE_INTERVAL_MS) {
            lastDateUpdate = now
            val layoutManager = recyclerView.layoutManager

            if (layoutManager is GridLayoutManager) {
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

                if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                    val dateValue = dateProvider.getDateForPosition(firstVisiblePosition)

                    // Non-positive dates keep the previous label; the dates are in seconds and are
                    // scaled to ms for Date.
                    if (dateValue > 0 && dateValue != lastDateValue) {
                        lastDateValue = dateValue
                        date.time = dateValue * 1000L
                        labelText = dateFormat.format(date)
                    }
                }
            }
        }

        // The view is redrawn every time, so the thumb follows the finger even when the list did
        // not scroll.
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added again after a detach; removing first keeps it from being added twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching also drops a pending hideRunnable.
        recyclerView.removeOnScrollListener(scrollListener)
        removeCallbacks(hideRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!visible) return

        val centerY = thumbOffset + thumbHeight / 2f
        // The thumb's left edge sits 0.7 thumb widths in from the right edge, so 0.3 of its width
        // lies past that edge.
        val x = width - 0.7f * thumbWidth

        // The oval and the drawable share the same integer bounds, so the icon sits exactly on its
        // shadowed oval.
        val ovalLeft = x.toInt()
        val ovalTop = (centerY - thumbHeight / 2f).toInt()
        val ovalRight = (x + thumbWidth).toInt()
        val ovalBottom = (centerY + thumbHeight / 2f).toInt()

        canvas.drawOval(
            ovalLeft.toFloat(),
            ovalTop.toFloat(),
            ovalRight.toFloat(),
            ovalBottom.toFloat(),
            thumbPaint
        )

        // 绘制 thumb 图标
        thumbDrawable.setBounds(
            ovalLeft,
            ovalTop,
            (ovalLeft + thumbWidth).toInt(),
            (ovalTop + thumbHeight).toInt()
        )
        thumbDrawable.draw(canvas)

        // 如果拖动则绘制日期标签
        if (showLabel && labelText.isNotEmpty()) {
            val textWidth = labelTextPaint.measureText(labelText)

            val labelWidth = textWidth + (labelPadding * 2)

            // The label ends labelMargin to the left of the thumb and is centred vertically on it.
            val labelRight = x - labelMargin
            val labelLeft = labelRight - labelWidth
            val labelTop = centerY - labelHeight / 2
            val labelBottom = centerY + labelHeight / 2

            labelRect.set(labelLeft, labelTop, labelRight, labelBottom)
            canvas.drawRoundRect(labelRect, labelRadius, labelRadius, labelBackgroundPaint)

            // Moves the baseline by half the ascent plus descent so the text is centred vertically
            // on centerY.
            val textY = centerY - (labelTextPaint.ascent() + labelTextPaint.descent()) / 2
            canvas.drawText(labelText, labelRect.centerX(), textY, labelTextPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y

                // A hidden thumb refuses the gesture, so it reaches the views below.
                if (!visible) return false

                // A touch is accepted only within touchAreaWidth of the right edge and within half
                // of it above or below the thumb. Example: thumbOffset 450, thumbHeight 100 and
                // touchAreaWidth 144 accept y from 378 to 622.
                val x1 = this.width - touchAreaWidth
                val y1 = thumbOffset - touchAreaWidth / 2f
                val y2 = thumbOffset + thumbHeight + touchAreaWidth / 2f

                if (!(x >= x1 && y >= y1 && y <= y2)) {
                    return false
                }

                dragging = true
                showLabel = true
                removeCallbacks(hideRunnable)

                // This snapshot of range and extent is used by every moveThumb call of the drag.
                scrollRange = recyclerView.computeVerticalScrollRange()
                scrollExtent = recyclerView.computeVerticalScrollExtent()

                moveThumb(event.y)
                // Keeps the parent from intercepting the rest of the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    moveThumb(event.y)
                    true
                } else false
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                showLabel = false
                // Resetting this makes the next drag reformat its first date even if that date is
                // unchanged.
                lastDateValue = -1
                invalidate()

                removeCallbacks(hideRunnable)
                // The hide is scheduled only once the drag ends, HIDE_DELAY later.
                postDelayed(hideRunnable, HIDE_DELAY)
                parent?.requestDisallowInterceptTouchEvent(false)

                true
            }

            else -> return false
        }
    }

    companion object {
        private const val TOUCH_AREA_DP = 48f

        private const val ANIMATION_DURATION = 100L

        private const val HIDE_DELAY = 2000L

        private const val THROTTLE_INTERVAL_MS = 100L

        private const val DATE_PATTERN = "yyyy/MM/dd"

        /**
         * These helpers let the scroll listener and other code in the module reach the private
         * show and hide and the onScroll lambda.
         */
        internal fun show(scroller: FastScroller) = scroller.show()

        internal fun hide(scroller: FastScroller) = scroller.hide()

        internal fun updateThumbPosition(scroller: FastScroller) = scroller.onScroll(scroller.recyclerView)
    }
}
