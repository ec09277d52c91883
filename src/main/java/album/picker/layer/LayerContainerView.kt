/*
 * Keeps floating layer views in place over an image whose on-screen rect moves with the container
 * size, crop and rotation. Each layer's pose is recorded in layerStates as a LayerState, with its
 * position normalized to the image rect, taken before the crop rotation. When the size or the crop
 * state changes, applyCrop rotates every recorded pose back about the view center into the new
 * rect. allPasters maps the current layer poses into crop-relative coordinates for output. Taps
 * that do not move past the touch slop clear the active layer.
 */
package album.picker.layer

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.crop.CropState
import app.crop.CropController
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import zoom.PasterInfo

internal class LayerContainerView(context: Context, internal val listener: FloatLayerListener?) : FrameLayout(context), LayerHost {

    internal val layers = mutableListOf<FloatLayerView>()

    /**
     * removeLayer leaves these entries in place, so a layer that is added again is restored from
     * its recorded state. Only the REMOVE status drops an entry.
     */
    private val layerStates = mutableMapOf<FloatLayerView, LayerState>()

    /**
     * This and cropRotation hold the last rect and rotation that were applied or saved. applyCrop
     * returns early when both still match.
     */
    private var cropRect: RectF? = null
    private var cropRotation: Int? = null
    /**
     * Set only while applyCrop re-places layers. The finally block resets it even if a placement
     * throws.
     */
    internal var applyingCrop = false

    private var cropState: CropState = CropState()

    internal var activeLayer: FloatLayerView? = null

    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun addLayer(layer: FloatLayerView) {
        // Adding a layer that is already present does nothing, so the same view is never added
        // twice.
        if (layers.contains(layer)) {
            return
        }
        layers.add(layer)
        addView(layer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val savedState = layerStates[layer]
        // A known layer is placed from its saved state. A new layer has its state recorded later
        // by LayerPostTask. Both are posted so that computeCropRect reads the container size at
        // that later point.
        if (savedState != null) {
            // Restore a previously recorded layer state inside the current crop rect
            post {
                val rect = computeCropRect()
                if (rect != null && rect.width() > 0f && rect.height() > 0f) {
                    // Maps any rotation into 0..359. For example, -90 gives ((-90 % 360) + 360) %
                    // 360 = 270, and 450 gives 90.
                    val rotationDegrees = ((cropState.rotation % 360) + 360) % 360
                    placeLayer(layer, savedState, rect, rotationDegrees, width / 2f, height / 2f)
                }
            }
        } else {
            layer.post(LayerPostTask(this, layer, 1))
        }
    }

    override fun handleLayerStatus(layer: FloatLayerView, status: LayerStatus) {
        when (status) {
            // Selecting a new layer returns the previous active layer to INIT, but only if it was
            // SELECTED or EDIT. The previous layer is redrawn either way.
            LayerStatus.SELECTED -> {
                if (activeLayer != null && activeLayer != layer) {
                    activeLayer?.let {
                        if (it.status == LayerStatus.SELECTED || it.status == LayerStatus.EDIT) {
                            it.status = LayerStatus.INIT
                        }
                        it.invalidate()
                    }
                }
                activeLayer = layer
            }

            LayerStatus.REMOVE -> {
                removeLayer(layer)
                // Dropping the saved state here is what makes a removed layer start fresh if it is
                // added again.
                layerStates.remove(layer)
                listener?.onLayerRemoved(layer)
            }

            LayerStatus.EDIT -> {
                listener?.onLayerEditRequested(layer)
            }

            else -> {
            }
        }
    }

    /**
     * This method only invalidates the children. FrameLayout's own child layout is not invoked
     * here.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount
        for (index in 0 until count) {
            getChildAt(index).invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Record states of layers not captured yet, then re-apply the crop
            layers.forEach { layer ->
                if (!layerStates.containsKey(layer)) {
                    saveLayerState(layer)
                }
            }
            applyCrop()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (activeLayer == null) {
                    // With no active layer, returning false leaves the gesture unconsumed.
                    return false
                }
                downX = event.getX()
                downY = event.getY()
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (activeLayer == null) {
                    return false
                }
                val dx = abs(event.getX() - downX)
                val dy = abs(event.getY() - downY)
                // Movement beyond the touch slop on either axis counts as a drag and keeps the
                // selection. For example, with a slop of 8, moving dx 5 and dy 3 is a tap, so the
                // active layer is cleared.
                if (dx > touchSlop || dy > touchSlop) {
                    return true
                }
                activeLayer?.let {
                    if (it.status == LayerStatus.SELECTED || it.status == LayerStatus.EDIT) {
                        it.status = LayerStatus.INIT
                    }
                    it.invalidate()
                }
                activeLayer = null
                return true
            }

            else -> {
                return super.onTouchEvent(event)
            }
        }
    }

    private fun applyCrop() {
        val rect = computeCropRect() ?: return
        if (rect.width() <= 0f || rect.height() <= 0f) {
            return
        }

        val rotationDegrees = ((cropState.rotation % 360) + 360) % 360
        // Skips the work when neither the rect nor the normalized rotation has changed since the
        // last apply or save.
        if (cropRect != null && cropRect == rect && cropRotation != null && cropRotation == rotationDegrees) {
            return
        }
        val pivotX = width / 2f
        val pivotY = height / 2f

        applyingCrop = true
        try {
            layers.forEach { layer ->
                val state = layerStates[layer] ?: return@forEach
                placeLayer(layer, state, rect, rotationDegrees, pivotX, pivotY)
            }
        } finally {
            applyingCrop = false
        }
        cropRect = RectF(rect)
        cropRotation = rotationDegrees
    }

    private fun computeCropRect(): RectF? {
        return CropController.imageRect(width.toFloat(), height.toFloat(), cropState.cropRect, cropState.rotation)
    }

    /**
     * Converts each layer's screen pose into coordinates relative to the crop region. Layers
     * without a contentBitmap are left out. An empty or unusable rect gives an empty list.
     */
    internal val allPasters: List<PasterInfo>
        get() {
            val rect = computeCropRect()
            if (rect == null || rect.width() <= 0f || rect.height() <= 0f) {
                return emptyList()
            }
            val crop = cropState.cropRect
            // The 0.0001 floor keeps an empty crop region from causing a division by zero below.
            val cropWidth = (crop.right - crop.left).coerceAtLeast(0.0001f)
            val cropHeight = (crop.bottom - crop.top).coerceAtLeast(0.0001f)
            val imageWidth = rect.width() * cropWidth
            val imageHeight = rect.height() * cropHeight
            val rotationDegrees = ((cropState.rotation % 360) + 360) % 360
            val pivotX = width / 2f
            val pivotY = height / 2f

            val list = mutableListOf<PasterInfo>()

            for (layer in layers) {
                val bitmap = layer.contentBitmap ?: continue

                // Get layer center in current (displayed) coordinate system
                val center = layer.center
                val cx = center.x
                val cy = center.y

                // Undo the crop rotation to get unrotated coordinates
                val inverseRotated = rotatePoint(-rotationDegrees, cx, cy, pivotX, pivotY)

                // Normalize back to the visible rect area
                val normX = (inverseRotated.x - rect.left) / rect.width()
                val normY = (inverseRotated.y - rect.top) / rect.height()

                // Map normalized coordinates into the crop region
                val finalCenterX = (normX - crop.left) / cropWidth
                // Worked example: with rect left 0 and width 1000, a layer centered at x 500 with
                // no rotation gives normX 0.5. With crop left 0.25 and cropWidth 0.5, finalCenterX
                // is (0.5 - 0.25) / 0.5 = 0.5, the middle of the crop.
                val finalCenterY = (normY - crop.top) / cropHeight

                val scale = layer.scale
                val rotation = layer.rotation

                // Scale relative to the displayed size of the cropped image
                val scaleXPixels = bitmap.width * scale / imageWidth
                // The bitmap size times the layer scale, divided by the displayed size of the
                // cropped image.
                val scaleYPixels = bitmap.height * scale / imageHeight

                val paster = PasterInfo(bitmap, finalCenterX, finalCenterY, scaleXPixels, scaleYPixels, rotation)
                list.add(paster)
            }
            return list
        }

    /**
     * The inverse of placeLayer. The center is rotated back by the crop rotation, then normalized
     * to the rect. The scale is divided by the rect width, and placeLayer multiplies it back.
     */
    fun saveLayerState(layer: FloatLayerView) {
        val rect = computeCropRect() ?: return
        if (rect.width() <= 0f || rect.height() <= 0f) {
            return
        }
        val center = layer.center
        val centerX = center.x
        val centerY = center.y
        val scale = layer.scale
        val rotation = layer.rotation

        val rotationDegrees = ((cropState.rotation % 360) + 360) % 360
        val pivotX = width / 2f
        val pivotY = height / 2f
        val unrotated = rotatePoint(-rotationDegrees, centerX, centerY, pivotX, pivotY)
        val centerXNorm = (unrotated.x - rect.left) / rect.width()
        val centerYNorm = (unrotated.y - rect.top) / rect.height()
        val widthNorm = scale / rect.width()

        // Rotation is stored relative to the crop rotation. A layer at 100 degrees under a crop
        // rotation of 90 stores 10, and under a crop rotation of 180 it is placed at 190.
        layerStates[layer] = LayerState(
            centerXNorm, centerYNorm,
            widthNorm, rotation - rotationDegrees
        )
        // Recording the rect means a following applyCrop with an unchanged rect and rotation
        // leaves the layers untouched.
        cropRect = RectF(rect)
        cropRotation = rotationDegrees
    }

    override fun removeLayer(layer: FloatLayerView) {
        layers.remove(layer)
        removeView(layer)
        layer.status = LayerStatus.INIT
        layer.invalidate()
        if (activeLayer == layer) {
            activeLayer = null
        }
    }

    internal fun setCropState(state: CropState) {
        // An equal state is ignored. Otherwise the crop is applied in a posted task, so it runs
        // with the container's current size.
        if (this.cropState == state) {
            return
        }
        this.cropState = state
        post { applyCrop() }
    }

    internal fun setTouchEnabled(enabled: Boolean) {
        layers.forEach { layer ->
            layer.canTouch = enabled
        }
    }

    companion object {
        private fun placeLayer(
            layer: FloatLayerView, state: LayerState, rect: RectF,
            rotationDegrees: Int, pivotX: Float, pivotY: Float
        ) {
            // Expands the normalized center into rect pixels, then rotates it about the pivot by
            // the crop rotation.
            val centerX = rect.left + rect.width() * state.centerXNorm
            val centerY = rect.top + rect.height() * state.centerYNorm
            val point = rotatePoint(rotationDegrees, centerX, centerY, pivotX, pivotY)
            val scale = rect.width() * state.widthNorm
            layer.applyTransform(LayerTransform(point.x, point.y, scale, state.rotation + rotationDegrees))
        }

        /**
         * Rotates (x, y) about the pivot using the standard 2D rotation. Zero degrees returns the
         * point unchanged without any trig. For example, 90 degrees about (0,0) sends (1,0) to
         * (0,1), which appears clockwise on the y-down screen.
         */
        private fun rotatePoint(degrees: Int, x: Float, y: Float, pivotX: Float, pivotY: Float): PointF {
            if (degrees == 0) {
                return PointF(x, y)
            }
            val radians = Math.toRadians(degrees.toDouble())
            val cos = cos(radians)
            val sin = sin(radians)
            val dx = x - pivotX
            val dy = y - pivotY
            val rotatedX = dx * cos - dy * sin + pivotX
            val rotatedY = dx * sin + dy * cos + pivotY
            return PointF(rotatedX.toFloat(), rotatedY.toFloat())
        }
    }
}
