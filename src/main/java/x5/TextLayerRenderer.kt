/*
 * Turns a TextLayerInfo into a new bitmap just big enough for its text. renderTextLayer measures
 * lines with a paint fixed at TEXT_LAYER_FONT_SIZE, adds padding on every side, optionally fills a
 * rounded rectangle in the background color, then draws each line left-aligned. Padding, corner
 * radius and line spacing are read once from resources when the renderer is built.
 */
package x5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtil

private const val TEXT_LAYER_FONT_SIZE           = 66f

class TextLayerRenderer(context: Context) {

    val padding      = context.resources.getDimension(R.dimen.spacing_8)
    val cornerRadius = DimensionUtil.toPixels(context, "context", 1, ElneTiaCoreTheme.getInstance(context).normalRadius).toInt()
    val lineSpacing  = context.resources.getDimension(R.dimen.spacing_8)

    fun renderTextLayer(textLayerInfo: TextLayerInfo): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color     = textLayerInfo.textColor
            textSize  = TEXT_LAYER_FONT_SIZE
            typeface  = Typeface.DEFAULT
            textAlign = Paint.Align.LEFT
        }

        val lines     = textLayerInfo.textLines
        // The bitmap width comes from the widest line, so shorter lines leave blank space to their
        // right.
        val maxWidth  = lines.fold(0f) { acc, line -> maxOf(acc, paint.measureText(line)) }
        val lineHeight = paint.fontMetrics.run { bottom - top }
        val textHeight = lineHeight * lines.size + lineSpacing * (lines.size - 1)

        val (bmpWidth, bmpHeight) = Pair(
            (maxWidth   + padding * 2).toInt(),
            (textHeight + padding * 2).toInt(),
        )

        val bgColor = textLayerInfo.backgroundColor
        return Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888).also { bmp ->
            Canvas(bmp).apply {
                // With a null background the bitmap stays transparent around the text.
                if (bgColor != null) {
                    drawRoundRect(
                        0f, 0f, bmpWidth.toFloat(), bmpHeight.toFloat(),
                        cornerRadius.toFloat(), cornerRadius.toFloat(),
                        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor },
                    )
                }
                // Baseline of the first line sits one ascent below the top padding
                val stride = paint.fontMetrics.run { bottom - top } + lineSpacing
                var y      = padding - paint.fontMetrics.top
                lines.forEach { line -> drawText(line, padding, y, paint); y += stride }
            }
        }
    }
}
