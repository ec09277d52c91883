/*
 * An LruCache of bitmaps keyed by string, evicting least-recently-used entries past maxSize.
 */
package album.media

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    // Entries are measured in kilobytes
    override fun sizeOf(key: String, value: Bitmap): Int {
        // Integer division, so a bitmap under 1024 bytes counts as 0.
        return value.byteCount / 1024
    }
}
