/*
 * Immutable value pairing a bitmap with centre, size and rotation values.
 */
package zoom

import android.graphics.Bitmap

data class PasterInfo(
    val bitmap: Bitmap,
    val centerXNorm: Float,
    val centerYNorm: Float,
    val widthNorm: Float,
    val heightNorm: Float,
    val rotation: Float,
)
