/*
 * Decodes small thumbnails of media items from content URIs and limits how many decodes run at
 * once. fetchThumbnail takes a semaphore permit and runs decodeThumbnail on a bounded IO
 * dispatcher. It returns the permit when decoding ends or when the loader's scope is cancelled,
 * whichever happens first. decodeThumbnail asks the platform for a ready-made thumbnail first, and
 * only photos fall back to decoding a sampled copy of the full stream.
 */
package album.media

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import android.widget.ImageView
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

class ThumbnailLoader(val context: Context) {

    private val resolver: ContentResolver = context.applicationContext.contentResolver
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Parallelism is the processor count clamped to 4..8, so 2 cores give 4 threads and 12 cores
     * give 8.
     */
    val loadDispatcher = Dispatchers.IO.limitedParallelism((Runtime.getRuntime().availableProcessors()).coerceIn(4, 8))
    private val decodeDispatcher = Dispatchers.IO.limitedParallelism((Runtime.getRuntime().availableProcessors()).coerceIn(4, 8))
    /**
     * Half the processors, clamped to 2..4, so a 6-core device allows 3 concurrent decodes.
     */
    private val permitPool = Semaphore((Runtime.getRuntime().availableProcessors() / 2).coerceIn(2, 4))
    @JvmField val loadingKeys = ConcurrentHashMap.newKeySet<String>()
    /**
     * One eighth of the heap limit, counted in kilobytes: a 256 MB limit gives 262144 / 8 = 32768.
     */
    @JvmField val memoryCache = BitmapLruCache(((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8))

    suspend fun fetchThumbnail(
        key: String,
        uri: Uri,
        type: ElneTiaMediaType,
        signal: CancellationSignal
    ): CompressionResult {
        permitPool.acquire()
        // Guards against releasing the permit twice
        val released = Ref.BooleanRef()
        // This watcher only finishes through cancellation, so its finally returns the permit if
        // the whole scope is cancelled while the decode is still running.
        val job = scope.launch {
            try {
                awaitCancellation()
            } finally {
                if (!released.element) {
                    released.element = true
                    permitPool.release()
                }
            }
        }
        return try {
            withContext(decodeDispatcher) { decodeThumbnail(uri, type, signal) }
        } finally {
            // Cancelling the watcher also runs its finally, and only the side that finds the flag
            // unset releases the permit.
            job.cancel()
            if (!released.element) {
                released.element = true
                permitPool.release()
            }
        }
    }

    @Suppress("DEPRECATION")
    fun decodeThumbnail(
        uri: Uri,
        type: ElneTiaMediaType,
        signal: CancellationSignal
    ): CompressionResult {
        val targetSize = 256
        val failed = CompressionSkipped.failed
        val isVideo = type == ElneTiaMediaType.VIDEO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // On Q and later the provider builds a thumbnail that fits roughly within 256 by
                // 256.
                val bitmap = resolver.loadThumbnail(uri, Size(targetSize, targetSize), signal)
                return BitmapCompressionResult(bitmap)
            } catch (e: Exception) {
                // A cancelled signal yields skipped rather than failed; videos stop here, while
                // photos go on to the stream decode below.
                if (signal.isCanceled) return CompressionSkipped.skipped
                if (isVideo) return failed
            }
        } else {
            // The legacy MINI_KIND lookup needs the numeric id at the end of the URI, and a URI
            // without one falls through.
            val id = runCatching { ContentUris.parseId(uri) }.getOrNull()
            val thumb = if (id != null) {
                val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }
                if (type == ElneTiaMediaType.VIDEO) {
                    MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, options)
                } else {
                    MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options)
                }
            } else {
                null
            }
            if (thumb != null) return BitmapCompressionResult(thumb)
            if (isVideo) return failed
        }
        // This first pass reads only the dimensions; if the stream cannot be opened, they stay
        // non-positive and the check below returns failed.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { input -> BitmapFactory.decodeStream(input, null, bounds) }
        var sampleSize = 1
        var width = bounds.outWidth
        var height = bounds.outHeight
        if (width <= 0 || height <= 0) return failed
        // Halve the sample size step by step while both sides stay at or above the target
        while (width / 2 >= targetSize && height / 2 >= targetSize) {
            sampleSize *= 2
            width /= 2
            height /= 2
        }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        // The stream is opened again because the bounds pass has already consumed the first one,
        // and RGB_565 uses half the memory of ARGB_8888.
        val bitmap = resolver.openInputStream(uri)?.use { input -> BitmapFactory.decodeStream(input, null, options) }
            ?: return failed
        return BitmapCompressionResult(bitmap)
    }

    /**
     * Told (by DelayedOnceAction) once the first thumbnails had time to show.
     */
    fun interface ReadyCallback {
        fun notifyReady()
    }

    /**
     * Does nothing until a caller assigns its own callback.
     */
    var callback = ReadyCallback {}

    /**
     * Loads the thumbnail of a grid cell into [image]; cancelling the caller's job drops it.
     */
    suspend fun loadThumbnail(image: ImageView, key: String, uri: Uri, type: ElneTiaMediaType, isVideo: Boolean) =
        coroutineScope { ImageLoadCoroutine(this, isVideo, this@ThumbnailLoader, key, uri, type, image).run() }

    /**
     * One image thumbnail whose short side is at most [size], or null when it cannot be decoded.
     */
    fun loadThumbnail(uri: Uri, size: Int): Bitmap? {
        // A fresh signal is never cancelled, and PHOTO always allows the stream fallback when no
        // platform thumbnail exists.
        val result = decodeThumbnail(uri, ElneTiaMediaType.PHOTO, CancellationSignal())
        return if (result is BitmapCompressionResult) MediaBitmapUtils.scaleBitmap(result.bitmap, size) else null
    }
}
