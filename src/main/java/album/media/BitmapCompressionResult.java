/*
 * Compression result that wraps the bitmap handed to its constructor, unchecked.
 */
package album.media;

import android.graphics.Bitmap;

public final class BitmapCompressionResult extends CompressionResult {
    public final Bitmap bitmap;

    public BitmapCompressionResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
