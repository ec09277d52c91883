/*
 * Paint is mutable, so a change to it affects every later draw that uses it.
 */
package zoom

import android.graphics.Paint

/**
 * Holds the paint the export draws bitmaps with. Bitmap filtering keeps enlarged images smooth.
 */
class ImageRenderer {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
}
