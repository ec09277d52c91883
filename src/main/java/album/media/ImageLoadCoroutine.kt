/*
 * Loads one media thumbnail into an ImageView from inside a coroutine scope, and ties cancellation
 * of the platform query to that scope's job. It either calls the loader's fetchThumbnail or runs a
 * media query on the loader's dispatcher.
 */
package album.media

import android.net.Uri
import android.os.CancellationSignal
import android.widget.ImageView
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ImageLoadCoroutine(
    private val scope: CoroutineScope,
    private val useDiskCache: Boolean,
    private val loader: ThumbnailLoader,
    private val cacheKey: String,
    private val uri: Uri,
    private val mediaType: ElneTiaMediaType,
    private val imageView: ImageView
) {
    suspend fun run() {
        val cancellationSignal = CancellationSignal()
        // Null if the scope has no Job, and then nothing ever cancels the signal.
        val job = scope.coroutineContext[Job]
        // Cancel the platform query once the coroutine's job completes or is cancelled
        job?.invokeOnCompletion(CancellationSignalCanceller(cancellationSignal))

        val result = if (useDiskCache) {
            loader.fetchThumbnail(cacheKey, uri, mediaType, cancellationSignal)
        } else {
            withContext(loader.loadDispatcher) {
                QueryMediaContinuation(
                    loader, cacheKey, uri, mediaType, cancellationSignal, null
                ).invoke(this, null) as CompressionResult
            }
        }

        // A null job counts as active, so the image is set; a cancelled job or a non-bitmap result
        // leaves the view unchanged.
        if (
            job?.isActive != false && result is BitmapCompressionResult
        ) {
            imageView.setImageBitmap(result.bitmap)
        }
    }
}
