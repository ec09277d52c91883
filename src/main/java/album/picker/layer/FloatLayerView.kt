/*
 * Shows one floating image layer as a movable, scalable and rotatable view inside a parent
 * ViewGroup, drawing a white frame and rotate/delete handles while the layer is selected. The
 * layer's center, scale and rotation are kept in parent coordinates. updateCorners turns them into
 * a rotated frame, a bitmap matrix and a bounding size, and clampAndLayout then places the view
 * around that box. onTouchEvent turns one-finger gestures into drags, rotate-and-scale drags or
 * taps, and taps move the layer through INIT, SELECTED, EDIT and REMOVE by calling
 * LayerHost.handleLayerStatus. Each finished drag or rotation goes through commitTransform, which
 * saves state and notifies the container listener when the transform changed.
 */
package album.picker.layer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

internal class FloatLayerView(
    context: Context,
    private val layerHost: LayerHost
) : View(context) {

    /**
     * handleSize is both the drawn size of each handle icon and the extra width and height added
     * around the rotated bounds, so a handle centered on a frame corner still fits inside the
     * view.
     */
    private val handleSize = DimensionUtil.toPixels(context, "context", 1, 20).toInt()
    private val margin = DimensionUtil.toPixels(context, "context", 1, 3).toInt()
    private val borderWidth = DimensionUtil.toPixels(context, "context", 1, 1).toInt()
    private val edgeMargin = DimensionUtil.toPixels(context, "context", 1, 10).toInt()

    /**
     * Last left/top given to layout(), in parent coordinates; touch positions add these to
     * event.x/event.y so they stay stable while the view itself moves.
     */
    var viewLeft = 0
    var viewTop = 0
    /**
     * Shift that places the rotated bounding box so its minimum corner sits at zero, before the
     * half-handle padding is added.
     */
    var contentOffsetX = 0
    var contentOffsetY = 0

    /**
     * Set once the parent has a size and the center has been placed; until then clampAndLayout
     * does nothing.
     */
    var measured = false
    private var pendingCenter: PointF? = null
    /**
     * Transform captured at ACTION_DOWN; null outside a gesture, which makes commitTransform a
     * no-op.
     */
    private var startTransform: LayerTransform? = null
    /**
     * True while rotation is held at a snapped angle, so the haptic tick fires only on entering
     * the snap range.
     */
    private var rotationSnapped = false
    private val deleteDrawable: Drawable? =
        context.getDrawable(R.drawable.album_picker_ic_floatlayer_delete)
    private val rotateDrawable: Drawable? =
        context.getDrawable(R.drawable.album_picker_ic_floatlayer_rotate)
    internal var contentBitmap: Bitmap? = null
        private set

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = borderWidth.toFloat()
    }
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val borderPath = Path()
    private val matrix = Matrix()
    /**
     * Layer center in parent coordinates; the view is laid out around it.
     */
    internal val center = PointF()
    /**
     * Sum of drag movement in this gesture, used on ACTION_UP to tell a tap (at most 3 px each
     * way) from a drag.
     */
    private val dragOffset = PointF()
    private val lastTouch = PointF()
    private val currentTouch = PointF()
    /**
     * Frame corners in view-local coordinates, recomputed by updateCorners and used for drawing
     * and hit testing.
     */
    private var topLeftCorner = Point()
    private var topRightCorner = Point()
    private var bottomRightCorner = Point()
    private var bottomLeftCorner = Point()
    private var deleteHandle = Point()
    private var rotateHandle = Point()
    /**
     * Size of the axis-aligned box around the rotated, margin-padded frame, without handle
     * padding.
     */
    var boundsWidth = 0
    var boundsHeight = 0
    /**
     * rotation is the applied angle and may be snapped; accumulatedRotation follows the finger
     * without snapping, so leaving the snap range resumes from the real angle.
     */
    internal var rotation = 0f
    var accumulatedRotation = 0f
    var scale = 1f
    internal var canTouch = true
    internal var status: LayerStatus = LayerStatus.INIT
    internal var showDelete = true
    /**
     * Region hit at ACTION_DOWN; it decides how the later MOVE and UP events of the same gesture
     * are handled.
     */
    private var hitRegion: HitRegion = HitRegion.IMAGE
    internal var attachedTag: Any? = null

    /**
     * Used only by the first placement in onMeasure; it has no effect once measured is true.
     */
    internal fun setPendingInitialCenter(center: PointF) {
        pendingCenter = center
    }

    /**
     * Recycles the previous bitmap when a different one replaces it, so callers must not keep
     * drawing the old bitmap.
     */
    internal fun setImageBitmap(bitmap: Bitmap?) {
        if (contentBitmap != null && contentBitmap != bitmap) {
            contentBitmap?.recycle()
        }
        contentBitmap = bitmap
        updateCorners()
    }

    /**
     * Places the layer once, after the parent has a non-zero size; earlier passes return and are
     * tried again on the next measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measured) return
        val parentView = parent as? ViewGroup ?: return
        val parentWidth = parentView.width
        val parentHeight = parentView.height
        if (parentWidth <= 0 || parentHeight <= 0) return
        val pending = pendingCenter
        if (pending != null) {
            center.set(pending.x, pending.y)
        } else {
            // Default position: horizontally centered, 40% down the parent.
            center.set(parentWidth * 0.5f, parentHeight * 0.4f)
        }
        measured = true
        clampAndLayout()
    }

    /**
     * Keeps at least edgeMargin of the bounding box inside the parent, then lays the view out
     * around center. Example: boundsWidth 200 with edgeMargin 30 lets center.x go down to -70,
     * where the box's right edge is at x = 30.
     */
    private fun clampAndLayout() {
        if (!measured) return
        val halfWidth = boundsWidth / 2
        val halfHeight = boundsHeight / 2

        if (center.x < edgeMargin - halfWidth) {
            center.x = (edgeMargin - halfWidth).toFloat()
        }
        if (center.y < edgeMargin - halfHeight) {
            center.y = (edgeMargin - halfHeight).toFloat()
        }

        (parent as? ViewGroup)?.let { parentView ->
            val parentWidth = parentView.width
            val parentHeight = parentView.height
            // The right and bottom limits need the parent's size, so they are skipped when there
            // is no ViewGroup parent.
            if (center.x > parentWidth - edgeMargin + halfWidth) {
                center.x = (parentWidth - edgeMargin + halfWidth).toFloat()
            }
            if (center.y > parentHeight - edgeMargin + halfHeight) {
                center.y = (parentHeight - edgeMargin + halfHeight).toFloat()
            }
        }

        // View size is the bounding box plus one handle size, half on each side.
        val targetWidth = boundsWidth + handleSize
        val targetHeight = boundsHeight + handleSize
        val newLeft = (center.x - targetWidth / 2f).toInt()
        val newTop = (center.y - targetHeight / 2f).toInt()
        if (viewLeft != newLeft || viewTop != newTop) {
            viewLeft = newLeft
            viewTop = newTop
        }
        layout(newLeft, newTop, newLeft + targetWidth, newTop + targetHeight)
    }

    /**
     * Takes view-local coordinates. The handles are only tested while SELECTED; they are checked
     * before the frame and within half a handle size of the handle center, and the rotate handle
     * wins over the delete handle.
     */
    private fun hitTest(x: Float, y: Float): HitRegion {
        val point = PointF(x, y)
        val threshold = handleSize / 2f

        if (status == LayerStatus.SELECTED) {
            if (distance(point, PointF(rotateHandle.x.toFloat(), rotateHandle.y.toFloat())) < threshold) {
                return HitRegion.ROTATE
            }
            if (showDelete &&
                distance(point, PointF(deleteHandle.x.toFloat(), deleteHandle.y.toFloat())) < threshold
            ) {
                return HitRegion.DELETE
            }
        }

        val corners = arrayOf(
            PointF(topLeftCorner.x.toFloat(), topLeftCorner.y.toFloat()),
            PointF(topRightCorner.x.toFloat(), topRightCorner.y.toFloat()),
            PointF(bottomRightCorner.x.toFloat(), bottomRightCorner.y.toFloat()),
            PointF(bottomLeftCorner.x.toFloat(), bottomLeftCorner.y.toFloat())
        )
        // The point is inside when it lies on the same side of every edge.
        var sign = 0
        for (i in corners.indices) {
            val current = corners[i]
            val next = corners[(i + 1) % corners.size]
            val cross = (next.x - current.x) * (point.y - current.y) -
                (next.y - current.y) * (point.x - current.x)
            // A point exactly on an edge's line does not vote, so points on the border count as
            // inside.
            if (cross == 0f) continue
            val nextSign = if (cross > 0) 1 else -1
            if (sign == 0) {
                sign = nextSign
            } else if (sign != nextSign) {
                return HitRegion.OUTSIDE
            }
        }
        return HitRegion.IMAGE
    }

    /**
     * Applies a stored transform directly, with no gesture and no commit, and resets
     * accumulatedRotation so a later rotation starts from the new angle.
     */
    fun applyTransform(transform: LayerTransform) {
        center.set(transform.x, transform.y)
        scale = transform.scale
        rotation = transform.rotation
        accumulatedRotation = rotation
        updateCorners()
        invalidate()
    }

    /**
     * Runs at the end of a drag, rotation or cancel. It compares the ACTION_DOWN transform with
     * the current one.
     */
    private fun commitTransform() {
        val before = startTransform ?: return
        val after = LayerTransform(
            x = center.x,
            y = center.y,
            scale = scale,
            rotation = rotation
        )
        // Values are compared with equals, so a gesture that moved nothing records no state and
        // sends no callback.
        if (before == after) {
            return
        }
        // layerHost must be a LayerContainerView, or this cast throws.
        val container = layerHost as LayerContainerView
        // While the container is applying a crop, state is not saved here, but the listener is
        // still told.
        if (!container.applyingCrop) {
            container.saveLayerState(this)
        }
        container.listener?.onLayerTransformCommitted(
            layer = this,
            before = before,
            after = after
        )
    }

    /**
     * Recomputes the frame, bounds, matrix and layout from the bitmap, scale and rotation; without
     * a bitmap nothing changes. Example: a 100x50 bitmap at scale 1 with margin 3 gives corners
     * (-3,-3) to (103,53) and bounds 106x56. The shift is (50,25) and the offset (3,3), so the
     * top-left corner lands at handleSize/2 on both axes. A 90° turn gives bounds of about 56x106.
     */
    private fun updateCorners() {
        val bitmap = contentBitmap ?: return
        val scaledWidth = (bitmap.width * scale).toInt()
        val scaledHeight = (bitmap.height * scale).toInt()
        // The frame sits margin pixels outside the scaled bitmap on every side.
        val left = -margin
        val top = -margin
        val right = scaledWidth + margin
        val bottom = scaledHeight + margin
        val centerX = (left + right) / 2
        val centerY = (top + bottom) / 2
        val degree = rotation

        topLeftCorner = rotatePoint(Point(centerX, centerY), Point(left, top), degree)
        topRightCorner = rotatePoint(Point(centerX, centerY), Point(right, top), degree)
        bottomRightCorner = rotatePoint(Point(centerX, centerY), Point(right, bottom), degree)
        bottomLeftCorner = rotatePoint(Point(centerX, centerY), Point(left, bottom), degree)

        // The min and max over the four rotated corners give the axis-aligned box that sizes the
        // view.
        val maxX = max(topLeftCorner.x, intArrayOf(topRightCorner.x, bottomRightCorner.x, bottomLeftCorner.x).max())
        val minX = min(topLeftCorner.x, intArrayOf(topRightCorner.x, bottomRightCorner.x, bottomLeftCorner.x).min())
        val maxY = max(topLeftCorner.y, intArrayOf(topRightCorner.y, bottomRightCorner.y, bottomLeftCorner.y).max())
        val minY = min(topLeftCorner.y, intArrayOf(topRightCorner.y, bottomRightCorner.y, bottomLeftCorner.y).min())

        boundsWidth = maxX - minX
        boundsHeight = maxY - minY

        val shiftX = (maxX + minX) / 2
        val shiftY = (maxY + minY) / 2
        contentOffsetX = boundsWidth / 2 - shiftX
        contentOffsetY = boundsHeight / 2 - shiftY

        // Move the rotated frame into view coordinates, leaving room for half a handle.
        topLeftCorner.x += contentOffsetX + handleSize / 2
        topRightCorner.x += contentOffsetX + handleSize / 2
        bottomRightCorner.x += contentOffsetX + handleSize / 2
        bottomLeftCorner.x += contentOffsetX + handleSize / 2

        topLeftCorner.y += contentOffsetY + handleSize / 2
        topRightCorner.y += contentOffsetY + handleSize / 2
        bottomRightCorner.y += contentOffsetY + handleSize / 2
        bottomLeftCorner.y += contentOffsetY + handleSize / 2

        // The handles share the corner Point objects, so they follow the frame exactly: rotate at
        // bottom-right, delete at top-left.
        rotateHandle = bottomRightCorner
        deleteHandle = topLeftCorner

        // Same mapping as the frame: scale, rotate about the scaled bitmap's center (the frame's
        // rotation center), then the same offset plus half a handle.
        matrix.setScale(scale, scale)
        matrix.postRotate(rotation % 360, scaledWidth / 2f, scaledHeight / 2f)
        matrix.postTranslate(
            contentOffsetX.toFloat() + handleSize / 2f,
            contentOffsetY.toFloat() + handleSize / 2f
        )
        clampAndLayout()
    }

    /**
     * Recomputes the geometry on every draw, so changes to scale or rotation from any path show on
     * the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = contentBitmap ?: return
        updateCorners()
        canvas.drawBitmap(bitmap, matrix, bitmapPaint)
        if (status == LayerStatus.SELECTED) {
            borderPath.reset()
            borderPath.moveTo(topLeftCorner.x.toFloat(), topLeftCorner.y.toFloat())
            borderPath.lineTo(topRightCorner.x.toFloat(), topRightCorner.y.toFloat())
            borderPath.lineTo(bottomRightCorner.x.toFloat(), bottomRightCorner.y.toFloat())
            borderPath.lineTo(bottomLeftCorner.x.toFloat(), bottomLeftCorner.y.toFloat())
            borderPath.lineTo(topLeftCorner.x.toFloat(), topLeftCorner.y.toFloat())
            canvas.drawPath(borderPath, borderPaint)
            val handleRadius = handleSize / 2
            rotateDrawable?.apply {
                setBounds(
                    rotateHandle.x - handleRadius,
                    rotateHandle.y - handleRadius,
                    rotateHandle.x + handleRadius,
                    rotateHandle.y + handleRadius
                )
                draw(canvas)
            }
            if (showDelete) {
                deleteDrawable?.apply {
                    setBounds(
                        deleteHandle.x - handleRadius,
                        deleteHandle.y - handleRadius,
                        deleteHandle.x + handleRadius,
                        deleteHandle.y + handleRadius
                    )
                    draw(canvas)
                }
            }
        }
        clampAndLayout()
    }

    /**
     * Returns false only when touch is disabled or when ACTION_DOWN misses an unselected layer;
     * this lets the touch go to whatever lies below. All other events are consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canTouch) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stored in parent coordinates, because the view is relaid out during the drag and
                // event.x/y would shift with it.
                lastTouch.set(event.x + viewLeft, event.y + viewTop)
                hitRegion = hitTest(event.x, event.y)
                if (hitRegion == HitRegion.OUTSIDE && status != LayerStatus.SELECTED) {
                    return false
                }
                val start = LayerTransform(center.x, center.y, scale, rotation)
                startTransform = start
                if (hitRegion == HitRegion.ROTATE) {
                    accumulatedRotation = rotation
                    val normalizedRotation = ((rotation % 360f) + 360f) % 360f
                    // If the gesture starts within 5° of a multiple of 90, it counts as already
                    // snapped so no haptic fires at once.
                    rotationSnapped = abs(normalizedRotation - (normalizedRotation / 90f).roundToInt() * 90f) <= 5f
                } else {
                    dragOffset.set(0f, 0f)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (hitRegion == HitRegion.OUTSIDE) {
                    return true
                }
                val touchX = event.x + viewLeft
                val touchY = event.y + viewTop
                currentTouch.set(touchX, touchY)
                // Anything but the rotate handle drags: the center moves by the finger's change in
                // parent coordinates.
                if (hitRegion != HitRegion.ROTATE) {
                    center.x += currentTouch.x - lastTouch.x
                    center.y += currentTouch.y - lastTouch.y
                    dragOffset.x += currentTouch.x - lastTouch.x
                    dragOffset.y += currentTouch.y - lastTouch.y
                    clampAndLayout()
                } else {
                    val originalBitmap = contentBitmap
                    if (originalBitmap != null) {
                        // originalRadius is half the unscaled bitmap's diagonal, so scale is the
                        // finger's distance from the center divided by it. Example: for a 300x400
                        // bitmap the half-diagonal is 250, so a finger 500 px from center gives
                        // scale 2, limited to 0.02 to 10.
                        val centerPoint = PointF(originalBitmap.width / 2f, originalBitmap.height / 2f)
                        val screenCenter = PointF(0f, 0f)
                        val originalRadius = distance(screenCenter, centerPoint)
                        val currentRadius = distance(center, currentTouch)
                        scale = (currentRadius / originalRadius).coerceIn(0.02f, 10f)

                        // Angle swept since the last event, from the law of cosines.
                        val c = distance(center, lastTouch).toDouble()
                        val a = distance(lastTouch, currentTouch).toDouble()
                        val b = distance(center, currentTouch).toDouble()
                        // Clamping the cosine at 1 keeps acos from returning NaN when rounding
                        // pushes the ratio just above 1.
                        val raw = Math.toDegrees(acos(((b * b + c * c - a * a) / (2 * c * b)).coerceAtMost(1.0))).toFloat()
                        val cross = (lastTouch.x - center.x) * (currentTouch.y - center.y) -
                            (currentTouch.x - center.x) * (lastTouch.y - center.y)
                        // The cross product sign gives the turn direction; a negative value
                        // subtracts the angle.
                        accumulatedRotation += if (cross < 0) -raw else raw
                        // Snap to the nearest multiple of 90 degrees when within 5 degrees of it.
                        val normalizedRotation = ((accumulatedRotation % 360f) + 360f) % 360f
                        val snapAngle = (normalizedRotation / 90f).roundToInt() * 90f
                        rotation = if (abs(normalizedRotation - snapAngle) <= 5f) {
                            // The snap adjustment keeps the winding of the unsnapped angle.
                            // Example: an accumulated -268 normalizes to 92 and snaps to 90, so
                            // rotation = 90 - 92 - 268 = -270.
                            snapAngle - normalizedRotation + accumulatedRotation
                        } else {
                            rotationSnapped = false
                            accumulatedRotation
                        }
                        if (abs(normalizedRotation - snapAngle) <= 5f && !rotationSnapped) {
                            rotationSnapped = true
                            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        }
                        updateCorners()
                    }
                }
                // Each move measures from the previous event, not from ACTION_DOWN.
                lastTouch.set(currentTouch)
            }

            MotionEvent.ACTION_UP -> {
                when {
                    hitRegion == HitRegion.ROTATE -> {
                        commitTransform()
                    }

                    // A short enough press is a tap. It is tested again at the lift point, so
                    // lifting over a different region decides the outcome.
                    abs(dragOffset.x) <= 3f && abs(dragOffset.y) <= 3f -> {
                        when (hitTest(event.x, event.y)) {
                            HitRegion.IMAGE -> {
                                // Taps on the image go INIT to SELECTED, then SELECTED to EDIT; a
                                // tap on the image while in EDIT changes nothing.
                                if (status == LayerStatus.INIT) {
                                    status = LayerStatus.SELECTED
                                    layerHost.handleLayerStatus(this, status)
                                } else if (status == LayerStatus.SELECTED) {
                                    status = LayerStatus.EDIT
                                    layerHost.handleLayerStatus(this, status)
                                }
                            }

                            HitRegion.DELETE -> {
                                status = LayerStatus.REMOVE
                                layerHost.handleLayerStatus(this, status)
                            }

                            HitRegion.OUTSIDE -> {
                                if (status == LayerStatus.SELECTED) {
                                    status = LayerStatus.INIT
                                    layerHost.handleLayerStatus(this, status)
                                }
                            }

                            HitRegion.ROTATE -> Unit
                        }
                        invalidate()
                    }

                    else -> {
                        commitTransform()
                    }
                }
                // Clearing here means a later ACTION_UP without a new ACTION_DOWN cannot commit
                // again.
                startTransform = null
            }

            // A gesture the parent takes over keeps the move or rotation applied so far.
            MotionEvent.ACTION_CANCEL -> {
                commitTransform()
                startTransform = null
            }
        }
        return true
    }

    companion object {
        /**
         * Euclidean distance between two points.
         */
        private fun distance(p1: PointF, p2: PointF): Float {
            val dx = p1.x - p2.x
            val dy = p1.y - p2.y
            return sqrt(dx * dx + dy * dy)
        }

        /**
         * Rotates point about center by degree degrees; with screen y pointing down, positive
         * angles turn clockwise, the same direction as Matrix.postRotate.
         */
        private fun rotatePoint(center: Point, point: Point, degree: Float): Point {
            val radian = Math.toRadians(degree.toDouble())
            val cos = kotlin.math.cos(radian).toFloat()
            val sin = kotlin.math.sin(radian).toFloat()
            val x = center.x + (point.x - center.x) * cos - (point.y - center.y) * sin
            val y = center.y + (point.x - center.x) * sin + (point.y - center.y) * cos
            // toInt truncates toward zero, so rotated corners can be off by one pixel from the
            // exact value.
            return Point(x.toInt(), y.toInt())
        }
    }
}
