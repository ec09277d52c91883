/*
 * A View whose picture comes entirely from cropState and sourceImage. Assigning cropState
 * invalidates the view, so the next onDraw asks CropController for the destination rectangle and
 * draws the bitmap rotated about the view's centre.
 */
package zoom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import app.crop.CropController
import app.crop.CropState

/**
 * Draws the source image as the crop state shows it: the crop region, turned by the rotation,
 * fills the view. The crop controller hands it each new state.
 */
class CropStateSink(context: Context) : View(context) {
    /**
     * Must be set before the first draw that gets a rectangle, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sourceImage: Bitmap

    var cropState: CropState = CropState()
        set(value) {
            field = value
            // Only replacing the state redraws; changing the held object in place never reaches
            // this setter.
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A null rectangle from imageRect skips drawing entirely.
        val rect = CropController.imageRect(width.toFloat(), height.toFloat(), cropState.cropRect, cropState.rotation)
            ?: return
        // The whole image is drawn; the parent clips it to this view, which is the crop region.
        canvas.save()
        canvas.rotate(CropController.normalize(cropState.rotation).toFloat(), width / 2f, height / 2f)
        // A null source rect draws the whole bitmap, scaled into rect.
        canvas.drawBitmap(sourceImage, null, rect, paint)
        canvas.restore()
    }
}
