/*
 * Draws freehand graffiti strokes and mosaic brush strokes or rectangles over an image area, and
 * turns single-finger touches into stored paths. Each touch is first un-rotated by the crop
 * rotation and collected in currentPoints while the finger is down. On release the points are
 * normalized against the image rect from CropController into a BrushPathToken, which is appended
 * to paths. onDraw re-maps every token to the current image rect, masks a pixelated copy of the
 * source image (set by setMosaicSourceBitmap) through the mosaic shapes, then paints graffiti and
 * the live stroke on top. In eraser mode, touches mark path indices in erasedIndices; these paths
 * are drawn faded or outlined, then removed and reported to the listener on release.
 */
package brush

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import app.crop.CropController
import app.crop.CropState
import app.bridge2.MathUtils
import kotlin.math.hypot

@SuppressLint("ViewConstructor")
internal class GraffitiView(
    context: Context,
    private val listener: BrushDrawListener
) : View(context) {

    /**
     * brushWidth and mosaicWidth become width ratios in committed tokens; hitTolerance and
     * outlineWidth stay in view pixels.
     */
    private val brushWidth: Float = DimensionUtil.toPixels(context, "context", 1, 5).toInt().toFloat()
    private val mosaicWidth: Float = DimensionUtil.toPixels(context, "context", 1, 20).toInt().toFloat()
    private val hitTolerance: Float = DimensionUtil.toPixels(context, "context", 1, 11).toInt().toFloat()
    private val outlineWidth: Float = DimensionUtil.toPixels(context, "context", 1, 3).toInt().toFloat()
    /**
     * Committed tokens in drawing order. A position here is also the key stored in erasedIndices,
     * so entries must not be reordered while an erase gesture is in progress.
     */
    internal val paths: ArrayList<BrushPathToken> = arrayListOf()
    /**
     * Points of the gesture in progress, in un-rotated view pixels rather than normalized. For a
     * mosaic rectangle it holds at most two entries: the anchor and the latest corner.
     */
    private var currentPoints: ArrayList<PointF> = arrayListOf()
    /**
     * Mode and shape for the next stroke; the eraser also uses mode to decide which paths it can
     * hit.
     */
    internal var mode: BrushMode = BrushMode.GRAFFITI
    internal var mosaicShape: MosaicShape = MosaicShape.BRUSH
    internal var color: Int = Color.WHITE
    internal var drawEnabled: Boolean = false
        set(value) {
            field = value
            // Turning drawing off drops any unfinished stroke and any pending erase marks without
            // committing or reporting them.
            if (!value) {
                currentPoints.clear()
                erasedIndices.clear()
                invalidate()
            }
        }
    internal var eraserEnabled: Boolean = false
        set(value) {
            field = value
            // Leaving eraser mode discards the marks of an unfinished erase gesture, so faded or
            // outlined paths return to normal.
            if (!value) {
                erasedIndices.clear()
                invalidate()
            }
        }
    /**
     * Indices into paths marked by the current erase gesture; they are only applied, by removal,
     * on ACTION_UP or ACTION_CANCEL.
     */
    private val erasedIndices: MutableSet<Int> = mutableSetOf()
    /**
     * Pixelated copy of the source image, stretched over the image rect. While it is null, no
     * mosaic is drawn, committed or live.
     */
    internal var mosaicBitmap: Bitmap? = null
    /**
     * Supplies rotation and crop rect; a new value redraws, because every stored token is
     * re-mapped to the rect derived from it.
     */
    internal var cropState: CropState = CropState()
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Color, alpha and width are overwritten before each use, so only style, caps and joins are
     * fixed here.
     */
    private val brushPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = brushWidth
    }
    /**
     * Used only as a mask inside a saved layer. Its color is never set, because only the coverage
     * it leaves matters to the SRC_IN bitmap draw.
     */
    private val mosaicPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = mosaicWidth
    }
    /**
     * Shared by all erase outlines. Color, width and xfermode are set per token, and the xfermode
     * is reset to null after each clear.
     */
    private val eraserPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * Opaque mask fill for mosaic rectangles, so the pixelated bitmap shows fully inside them.
     */
    private val rectFillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    /**
     * Translucent fill, plus the white border below, previewing a mosaic rectangle while it is
     * dragged.
     */
    private val rectPreviewFill: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.argb(64, 255, 255, 255)
    }
    private val rectPreviewStroke: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = DimensionUtil.toPixels(context, "context", 1, 2).toInt().toFloat()
    }
    /**
     * Reused by onDraw for the mosaic and outline passes; refreshed from getImageRect before each
     * use.
     */
    private val imageRect = RectF()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reattaching, setMosaicSourceBitmap must be called again before any mosaic renders.
        mosaicBitmap?.recycle()
        mosaicBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Brings any rotation into 0..359, negatives included; for example -90 gives ((-90 % 360)
        // + 360) % 360 = 270.
        val rot = ((cropState.rotation % 360) + 360) % 360
        val needsRotation = rot != 0

        // Everything below is drawn in un-rotated space, the same coordinates unrotatePoint
        // produces from touches.
        if (needsRotation) {
            canvas.save()
            canvas.rotate(rot.toFloat(), width / 2f, height / 2f)
        }

        val mosaicBitmapLocal = mosaicBitmap
        if (mosaicBitmapLocal != null) {
            // Includes paths marked for erasing, so they keep showing as mosaic until release,
            // with an outline drawn over them later.
            val mosaicPaths = paths.filter { it.mode == BrushMode.MOSAIC }
            if (mosaicPaths.isNotEmpty()) {
                imageRect.set(getImageRect())
                // Draw the mosaic shapes as a mask, then fill it with the pixelated bitmap
                val mosaicLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                // Only shapes go into the fresh layer, so its coverage is exactly the union of all
                // mosaic masks.
                mosaicPaths.forEach { drawMosaicPath(canvas, it, imageRect) }
                val mosaicMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                }
                // SRC_IN keeps bitmap pixels only where the layer already has coverage, so the
                // pixelation appears just inside the shapes.
                canvas.drawBitmap(mosaicBitmapLocal, null, imageRect, mosaicMaskPaint)
                canvas.restoreToCount(mosaicLayer)
            }
        }

        // Marked mosaic tokens get an outline showing what will be removed; marked graffiti is
        // faded in drawGraffiti instead.
        if (erasedIndices.isNotEmpty()) {
            imageRect.set(getImageRect())
            paths.forEachIndexed { index, token ->
                if (token.mode == BrushMode.MOSAIC && erasedIndices.contains(index)) {
                    val points = token.points
                    val shape = token.mosaicShape
                    val p = eraserPaint
                    if (shape == MosaicShape.RECTANGLE) {
                        p.xfermode = null
                        p.color = Color.WHITE
                        p.strokeWidth = outlineWidth
                        // eraserPaint is a stroke style, so only the rectangle's border is drawn,
                        // in white at outlineWidth.
                        canvas.drawRect(points.rectFromPoints(imageRect), p)
                    } else {
                        // Outline the stroke: draw it wide, then clear its inner part
                        val smw = token.strokeWidthRatio * imageRect.width()
                        val brushPath = points.toPath(imageRect)
                        val outlineLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                        p.xfermode = null
                        p.color = Color.WHITE
                        // Example: with smw 40 and outlineWidth 3, the path is drawn 46 wide, then
                        // clearing 40 leaves a 3 px white ring on each side. The separate layer
                        // keeps the clear from wiping the mosaic beneath.
                        p.strokeWidth = smw + outlineWidth * 2f
                        canvas.drawPath(brushPath, p)
                        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        p.strokeWidth = smw
                        canvas.drawPath(brushPath, p)
                        p.xfermode = null
                        canvas.restoreToCount(outlineLayer)
                    }
                }
            }
        }

        // Graffiti is drawn after the mosaic so it stays on top.
        if (paths.isNotEmpty()) {
            drawGraffiti(canvas, getImageRect())
        }

        // The live preview uses raw view points, so nothing is mapped through the image rect.
        if (currentPoints.isNotEmpty()) {
            if (mode == BrushMode.MOSAIC && mosaicShape == MosaicShape.RECTANGLE) {
                // A tap without movement holds a single point and shows nothing.
                if (currentPoints.size >= 2) {
                    val rect = RectF(
                        minOf(currentPoints[0].x, currentPoints[1].x),
                        minOf(currentPoints[0].y, currentPoints[1].y),
                        maxOf(currentPoints[0].x, currentPoints[1].x),
                        maxOf(currentPoints[0].y, currentPoints[1].y)
                    )
                    canvas.drawRect(rect, rectPreviewFill)
                    canvas.drawRect(rect, rectPreviewStroke)
                }
            } else {
                val path = Path()
                path.moveTo(currentPoints[0].x, currentPoints[0].y)
                for (i in 1 until currentPoints.size) {
                    path.lineTo(currentPoints[i].x, currentPoints[i].y)
                }

                when (mode) {
                    BrushMode.GRAFFITI -> {
                        brushPaint.color = color
                        brushPaint.strokeWidth = brushWidth
                        canvas.drawPath(path, brushPaint)
                    }
                    // Same layer and SRC_IN masking as committed mosaic, but with the fixed
                    // mosaicWidth; without a bitmap no live mosaic appears.
                    BrushMode.MOSAIC -> {
                        val bitmap = mosaicBitmap
                        if (bitmap != null) {
                            imageRect.set(getImageRect())
                            val strokeLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                            mosaicPaint.strokeWidth = mosaicWidth
                            mosaicPaint.xfermode = null
                            canvas.drawPath(path, mosaicPaint)
                            val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            }
                            canvas.drawBitmap(bitmap, null, imageRect, maskPaint)
                            canvas.restoreToCount(strokeLayer)
                        }
                    }
                }
            }
        }

        if (needsRotation) {
            // Balances the save made before drawing when rotation is non-zero.
            canvas.restore()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled leaves the touch to other handlers.
        if (!drawEnabled) return false

        // A second finger abandons the current stroke without committing it, and hands the gesture
        // back by allowing parent interception and returning false.
        if (event.pointerCount >= 2) {
            if (currentPoints.isNotEmpty()) {
                currentPoints.clear()
                invalidate()
                listener.onDrawEnded()
            }
            parent?.requestDisallowInterceptTouchEvent(false)
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Maps the touch back through the rotation so it lands where the finger is on the
                // drawn image.
                val pt = unrotatePoint(event.x, event.y)
                if (eraserEnabled) {
                    listener.onDrawStarted()
                    eraseAt(pt)
                } else {
                    // Starts a new list containing the down point.
                    currentPoints = arrayListOf(pt)
                    listener.onDrawStarted()
                }
                // Keeps the parent from intercepting the gesture while drawing or erasing.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                val pt = unrotatePoint(event.x, event.y)
                if (eraserEnabled) {
                    eraseAt(pt)
                } else if (mode == BrushMode.MOSAIC && mosaicShape == MosaicShape.RECTANGLE) {
                    if (currentPoints.isEmpty()) currentPoints.add(pt)
                    if (currentPoints.size < 2) currentPoints.add(pt) else currentPoints[1] = pt
                } else {
                    currentPoints.add(pt)
                }
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (eraserEnabled) {
                    // An erase gesture that marked nothing ends without changing paths.
                    if (erasedIndices.isEmpty()) {
                        listener.onDrawEnded()
                        return true
                    }
                    // Remove from the highest index down so lower indices stay valid
                    val erasedTokens = erasedIndices.sortedDescending()
                        .mapNotNull { idx ->
                            if (idx < paths.size) paths.removeAt(idx) else null
                        }
                    erasedIndices.clear()
                    invalidate()
                    listener.onDrawEnded()
                    // Tokens were removed from the highest index down, so reversing restores their
                    // original order; marks {1, 3} report [old paths[1], old paths[3]].
                    if (erasedTokens.isNotEmpty()) {
                        listener.onPathsErased(
                            if (erasedTokens.size > 1) erasedTokens.reversed() else erasedTokens
                        )
                    }
                } else {
                    // An UP with no stroke, for example after a second finger cleared it, does
                    // nothing.
                    if (currentPoints.isEmpty()) return true
                    if (mode == BrushMode.MOSAIC && mosaicShape == MosaicShape.RECTANGLE) {
                        // A rectangle needs a drag; a plain tap is dropped, and only onDrawEnded
                        // is reported.
                        if (currentPoints.size < 2) {
                            currentPoints.clear()
                            listener.onDrawEnded()
                            return true
                        }
                    }
                    // Example: with rect left 100 and width 200, a touch at x 150 is stored as
                    // (150 - 100) / 200 = 0.25, so the stroke follows the image when the rect
                    // later changes.
                    val imgRect = getImageRect()
                    // Store points relative to the image rect
                    val normalized = currentPoints.map { pt ->
                        if (imgRect.width() <= 0f || imgRect.height() <= 0f) {
                            // A zero-sized rect cannot be divided by, so every point collapses to
                            // the origin.
                            PointF(0f, 0f)
                        } else {
                            PointF(
                                (pt.x - imgRect.left) / imgRect.width(),
                                (pt.y - imgRect.top) / imgRect.height()
                            )
                        }
                    }
                    val strokeWidth = when (mode) {
                        BrushMode.GRAFFITI -> brushWidth
                        BrushMode.MOSAIC -> mosaicWidth
                    }
                    // Width is stored relative to image width: 20 px over a 400 px rect gives
                    // 0.05, which is redrawn as 40 px when the rect is 800 wide.
                    val ratio = if (imgRect.width() > 0) strokeWidth / imgRect.width() else 0f
                    // Graffiti always records BRUSH as its shape, so the rectangle branches in
                    // erasing and drawing never apply to it.
                    val token = BrushPathToken(
                        points = ArrayList(normalized),
                        color = color,
                        strokeWidthRatio = ratio,
                        mode = mode,
                        mosaicShape = if (mode == BrushMode.MOSAIC) mosaicShape else MosaicShape.BRUSH
                    )
                    paths.add(token)
                    currentPoints.clear()
                    // The listener hears onDrawEnded before onPathCommitted.
                    listener.onDrawEnded()
                    listener.onPathCommitted(token)
                    invalidate()
                }
            }

            else -> return super.onTouchEvent(event)
        }
        return true
    }

    internal fun setMosaicSourceBitmap(bitmap: Bitmap) {
        // Pixelate by scaling down and back up without filtering
        try {
            // Example: 1000x600 becomes 25x15 blocks; small sides are raised to 8, so 200x100
            // gives 8x8 before scaling back to full size.
            val blockW = (bitmap.width / 40).coerceAtLeast(8)
            val blockH = (bitmap.height / 40).coerceAtLeast(8)
            // Unfiltered scaling keeps hard block edges instead of blurring them.
            val small = Bitmap.createScaledBitmap(bitmap, blockW, blockH, false)
            val pixelated = Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, false)
            small.recycle()
            // The old bitmap is recycled only once the new one exists; if scaling throws, the
            // previous mosaic stays in place.
            mosaicBitmap?.recycle()
            mosaicBitmap = pixelated
        } catch (_: IllegalArgumentException) {
        } catch (_: OutOfMemoryError) {
        }
    }

    // Maps a touch point into the unrotated drawing space
    private fun unrotatePoint(x: Float, y: Float): PointF {
        val rot = ((cropState.rotation % 360) + 360) % 360
        if (rot == 0) return PointF(x, y)
        val cx = width / 2f
        val cy = height / 2f
        val dx = x - cx
        val dy = y - cy
        // Rotates back around the view center: with rotation 90, center (100, 100) and touch (150,
        // 100), dx 50 and dy 0 give (100, 50). Angles that are not multiples of 90 pass through
        // unchanged.
        return when (rot) {
            90 -> PointF(cx + dy, cy - dx)
            180 -> PointF(cx - dx, cy - dy)
            270 -> PointF(cx - dy, cy + dx)
            else -> PointF(x, y)
        }
    }

    private fun getImageRect(): RectF {
        val w = width.toFloat()
        val h = height.toFloat()
        // Falls back to the whole view when CropController returns null.
        val rect = CropController.imageRect(w, h, cropState.cropRect, cropState.rotation)
            ?: return RectF(0f, 0f, w, h)
        return RectF(rect)
    }

    internal fun drawGraffiti(canvas: Canvas, rect: RectF) {
        // Counts every token, not just graffiti, so tokenIndex matches the paths index kept in
        // erasedIndices.
        var tokenIndex = 0
        paths.forEach { token ->
            if (token.mode == BrushMode.GRAFFITI) {
                brushPaint.color = token.color
                // Alpha is set after color because setting the color also replaces alpha; marked
                // strokes draw at 76 of 255.
                brushPaint.alpha = if (erasedIndices.contains(tokenIndex)) 76 else 255
                brushPaint.strokeWidth = rect.width() * token.strokeWidthRatio
                val brushPath = token.points.toPath(rect)
                canvas.drawPath(brushPath, brushPaint)
            }
            tokenIndex++
        }
    }

    internal fun drawMosaicPath(canvas: Canvas, token: BrushPathToken, rect: RectF) {
        val points = token.points
        if (token.mosaicShape == MosaicShape.RECTANGLE) {
            canvas.drawRect(points.rectFromPoints(rect), rectFillPaint)
        } else {
            // Width scales with the current rect, so it equals the live mosaicWidth only while the
            // rect is unchanged since the commit.
            mosaicPaint.strokeWidth = token.strokeWidthRatio * rect.width()
            mosaicPaint.xfermode = null
            canvas.drawPath(points.toPath(rect), mosaicPaint)
        }
    }

    // Marks every path of the current mode that lies within reach of the point
    private fun eraseAt(point: PointF) {
        val rect = getImageRect()
        paths.forEachIndexed { index, token ->
            val points = token.points
            // Only tokens of the current mode are tested, and already marked ones are skipped, so
            // haptic feedback fires once per token per gesture.
            if (token.mode == mode && !erasedIndices.contains(index)) {
                val tolerance = hitTolerance
                if (token.mosaicShape == MosaicShape.RECTANGLE) {
                    val r = points.rectFromPoints(rect)
                    // A hit is any point inside the rectangle grown by the tolerance on each side.
                    // A rect built from fewer than two points is empty and never hits.
                    if (!r.isEmpty && point.x >= r.left - tolerance && point.x <= r.right + tolerance && point.y >= r.top - tolerance && point.y <= r.bottom + tolerance) {
                        erasedIndices.add(index)
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                } else {
                    // Adds half the on-screen stroke width, so a touch near the visible edge of a
                    // thick stroke still counts.
                    val threshold = tolerance + rect.width() * token.strokeWidthRatio / 2f
                    val mappedPoints = points.map { mapPoint(it, rect) }
                    // Shortest distance from the point to the polyline
                    val distance = if (mappedPoints.isEmpty()) Float.MAX_VALUE
                    else if (mappedPoints.size == 1) hypot((point.x - mappedPoints[0].x).toDouble(), (point.y - mappedPoints[0].y).toDouble()).toFloat()
                    else {
                        var minDist = Float.MAX_VALUE
                        for (i in 0 until mappedPoints.size - 1) {
                            val a = mappedPoints[i]
                            val b = mappedPoints[i + 1]
                            val dx = b.x - a.x
                            val dy = b.y - a.y
                            val segLenSq = dx * dx + dy * dy
                            // A zero-length segment from repeated points is measured straight to
                            // a, avoiding a division by zero.
                            val dist: Double = if (segLenSq <= 0f) {
                                hypot((point.x - a.x).toDouble(), (point.y - a.y).toDouble())
                            } else {
                                // t is the point's projection onto a to b as a fraction of the
                                // segment; for a (0,0), b (10,0) and point (4,3), t is 0.4, the
                                // nearest point is (4,0) and the distance is 3.
                                val t = ((point.x - a.x) * dx + (point.y - a.y) * dy) / segLenSq
                                val tc = MathUtils.clamp(t, 0f, 1f)
                                val cx = a.x + tc * dx
                                val cy = a.y + tc * dy
                                hypot((point.x - cx).toDouble(), (point.y - cy).toDouble())
                            }
                            val distF = dist.toFloat()
                            if (distF < minDist) minDist = distF
                        }
                        minDist
                    }
                    if (distance <= threshold) {
                        erasedIndices.add(index)
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Maps each normalized point through mapPoint; an empty list yields an empty path.
         */
        private fun ArrayList<PointF>.toPath(rect: RectF): Path {
            val path = Path()
            if (isNotEmpty()) {
                val first = mapPoint(this[0], rect)
                path.moveTo(first.x, first.y)
                for (i in 1 until size) {
                    val pt = mapPoint(this[i], rect)
                    path.lineTo(pt.x, pt.y)
                }
            }
            return path
        }

        /**
         * Uses only the first two points, the corners in either order; with fewer, it returns an
         * empty rect.
         */
        private fun ArrayList<PointF>.rectFromPoints(rect: RectF): RectF {
            if (size < 2) return RectF()
            val first = mapPoint(this[0], rect)
            val second = mapPoint(this[1], rect)
            return RectF(
                minOf(first.x, second.x),
                minOf(first.y, second.y),
                maxOf(first.x, second.x),
                maxOf(first.y, second.y)
            )
        }

        // Converts a normalized point into view coordinates within the rect
        private fun mapPoint(point: PointF, rect: RectF): PointF {
            // Example: x 0.25 in a rect starting at 100 and 200 wide gives 100 + 0.25 * 200 = 150.
            return PointF(
                rect.left + point.x * rect.width(),
                rect.top + point.y * rect.height()
            )
        }
    }
}
