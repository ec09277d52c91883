package app.crop

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import album.picker.layer.LayerContainerView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import brush.GraffitiView
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import kotlin.math.min
import kotlin.math.roundToInt
import zoom.CropStateSink
import zoom.ImageZoomLayout

/**
 * Lays the image out for a crop state: the crop region, rotated, is fitted into the free part of
 * the zoom layout, and the image, stroke and sticker views get the state they draw by.
 */
internal class CropController(
    private val sourceImage: Bitmap,
    private val transformLayout: ImageZoomLayout,
    private val imageView: CropStateSink,
    private val brushDrawView: GraffitiView,
    private val floatLayerContainer: LayerContainerView,
) {
    /**
     * The confirmed crop. The export and the crop drafts read it.
     */
    var cropState = CropState()

    /**
     * Height kept free at the bottom of the zoom layout for the crop controls, in pixels.
     */
    var bottomInset = 0

    /**
     * Shown in place of cropState during a crop session (the whole image at the session's
     * rotation, so the frame can be moved over all of it); null outside a session.
     */
    var previewState: CropState? = null

    private val cropPadding = DimensionUtil.toPixels(transformLayout.context, CROP_PADDING_DP)

    /**
     * Before the zoom layout has a size there is nothing to fit; the editor calls this again once
     * it is laid out.
     */
    fun updateCropArea() {
        val area = availableArea() ?: return
        val state = previewState ?: cropState
        var regionW = sourceImage.width * state.cropRect.width()
        var regionH = sourceImage.height * state.cropRect.height()
        if (isQuarterTurn(state.rotation)) {
            regionW = regionH.also { regionH = regionW }
        }
        if (regionW <= 0f || regionH <= 0f) return
        // Fit inside the area, keeping the region's aspect, centered.
        val scale = min(area.width() / regionW, area.height() / regionH)
        val left = area.centerX() - regionW * scale / 2f
        val top = area.centerY() - regionH * scale / 2f
        transformLayout.setInitialLayout(
            Rect(
                left.roundToInt(), top.roundToInt(),
                (left + regionW * scale).roundToInt(), (top + regionH * scale).roundToInt(),
            )
        )
        imageView.cropState = state
        brushDrawView.cropState = state
        floatLayerContainer.setCropState(state)
    }

    /**
     * The part of the zoom layout the image may take. While the crop controls are shown, a margin
     * is kept for the frame's handles, and the top one also clears the status bar.
     */
    fun availableArea(): RectF? {
        val pad = if (bottomInset > 0) cropPadding else 0f
        val statusBar = if (bottomInset > 0) {
            ViewCompat.getRootWindowInsets(transformLayout)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        } else {
            0
        }
        val area = RectF(
            pad, pad + statusBar,
            transformLayout.width - pad, transformLayout.height - bottomInset - pad,
        )
        return if (area.width() > 0f && area.height() > 0f) area else null
    }

    companion object {
        private const val CROP_PADDING_DP = 24f

        fun normalize(rotation: Int): Int = ((rotation % 360) + 360) % 360

        fun isQuarterTurn(rotation: Int): Boolean = normalize(rotation) % 180 == 90

        /**
         * The rect of the whole source image, in the unrotated coordinates of a view of
         * viewWidth x viewHeight that the rotated crop region fills. The region is centered in the
         * view, so rotating about the view's center turns it into the view's bounds. For example,
         * a 100x50 view with crop 0.5..1 x 0..1 and no rotation gives -100,0..100,50. Null when the
         * view or the crop region is empty.
         */
        fun imageRect(viewWidth: Float, viewHeight: Float, cropRect: RectF, rotation: Int): RectF? {
            if (viewWidth <= 0f || viewHeight <= 0f || cropRect.width() <= 0f || cropRect.height() <= 0f) {
                return null
            }
            val quarter = isQuarterTurn(rotation)
            val regionW = if (quarter) viewHeight else viewWidth
            val regionH = if (quarter) viewWidth else viewHeight
            val fullW = regionW / cropRect.width()
            val fullH = regionH / cropRect.height()
            val left = (viewWidth - regionW) / 2f - cropRect.left * fullW
            val top = (viewHeight - regionH) / 2f - cropRect.top * fullH
            return RectF(left, top, left + fullW, top + fullH)
        }

        /**
         * Maps a rect normalized to the unrotated image onto the image turned clockwise by
         * rotation: at 90, the point (x, y) goes to (1 - y, x). Turning by 360 - rotation maps
         * back.
         */
        fun rotateNormalized(rect: RectF, rotation: Int): RectF = when (normalize(rotation)) {
            90 -> RectF(1f - rect.bottom, rect.left, 1f - rect.top, rect.right)
            180 -> RectF(1f - rect.right, 1f - rect.bottom, 1f - rect.left, 1f - rect.top)
            270 -> RectF(rect.top, 1f - rect.right, rect.bottom, 1f - rect.left)
            else -> RectF(rect)
        }
    }
}
