package app.crop

import android.graphics.RectF

/**
 * The crop applied to the source image: cropRect is normalized to the source (0..1 on each axis),
 * rotation is clockwise in degrees, a multiple of 90. The crop is taken first, then rotated.
 */
data class CropState(
    val cropRect: RectF = RectF(0f, 0f, 1f, 1f),
    val rotation: Int = 0,
)
