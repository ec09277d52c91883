/*
 * One committed stroke: normalized points, color, relative width, mode and mosaic shape.
 */
package brush

import android.graphics.PointF

data class BrushPathToken(
    val points: ArrayList<PointF>,
    val color: Int,
    val strokeWidthRatio: Float,
    val mode: BrushMode,
    val mosaicShape: MosaicShape
)
