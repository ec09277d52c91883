/*
 * Turns a selected album item into a local cache file and records the new path and origin flag on
 * the model, sending progress to the listener on the main thread. processMedia sends videos to
 * VideoMediaProcessor. Edited bitmaps go to compressBitmap. Other images go to compressUri when a
 * quality is given, or to copyToLocal when it is null. compressUri falls back to copyToLocal
 * whenever decoding fails, saving fails or anything throws. Only copyToLocal reports the error
 * flag as true.
 */
package album.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MediaProcessor(private val context: Context) {

    /**
     * 解码原图并缩放到短边不超过 targetShortSide。
     * 先 inJustDecodeBounds 探测尺寸，再用 inSampleSize 粗降采样减少 OOM，最后精细缩放。
     */
    private fun decodeScaled(uri: Uri, targetShortSide: Int): Bitmap? {
        // This pass reads only the width and height, without decoding pixels, and use closes the
        // stream afterwards.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val w = bounds.outWidth
        val h = bounds.outHeight
        // Unreadable sources leave non-positive dimensions, so null makes compressUri copy the
        // original instead.
        if (w <= 0 || h <= 0) return null

        // A non-positive target means no downscaling: the image is decoded at full size with
        // orientation applied.
        if (targetShortSide <= 0) {
            return MediaBitmapUtils.decodeOrientedBitmap(context, uri, null)
        }

        val shortSide = min(w, h)
        var sampleSize = 1
        // The sample size doubles while the halved short side still reaches the target, so the
        // coarse decode never drops below it. For example, with a short side of 4000 and a target
        // of 1080: 2000 ≥ 1080 gives 2, then 1000 < 1080 stops. The image decodes at about 2000
        // and is then resized to 1080.
        if (shortSide > targetShortSide) {
            while (shortSide / (sampleSize * 2) >= targetShortSide) {
                sampleSize *= 2
            }
        }
        val opts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = MediaBitmapUtils.decodeOrientedBitmap(context, uri, opts) ?: return null
        return MediaBitmapUtils.scaleBitmap(decoded, targetShortSide)
    }

    suspend fun compressBitmap(
        model: AlbumMediaModel,
        bitmap: Bitmap,
        quality: CompressQuality?,
        listener: ElneTiaMediaProcessListener
    ) {
        // The start time is used only to pad successful saves to the minimum duration.
        val startTime = System.currentTimeMillis()
        withContext(Dispatchers.Main) {
            listener.onMediaProcessing(model, 0.5f, false)
        }
        var outputBitmap = bitmap
        if (quality != null) {
            // STANDARD maps to a 1080 short side and HIGH to 1440. A null quality saves the edited
            // bitmap at its own size.
            val config = when (quality) {
                CompressQuality.STANDARD -> ImageCompressionConfig(1080)
                CompressQuality.HIGH -> ImageCompressionConfig(1440)
            }
            outputBitmap = MediaBitmapUtils.scaleBitmap(bitmap, config.targetShortSide)
        }
        val compressedPath = MediaBitmapUtils.saveBitmapToCache(outputBitmap, model.mediaName, context, ".jpg")
        // The identity check keeps the caller's bitmap, which may be the model's edited bitmap,
        // from being recycled. It also covers scaleBitmap handing back the same instance.
        if (outputBitmap !== bitmap) outputBitmap.recycle()
        if (compressedPath != null) {
            model.mediaPath = compressedPath
            model.isOrigin = false
            // 保证处理过程至少持续 100ms
            val elapsed = System.currentTimeMillis() - startTime
            // For example, a save that took 30 ms waits another 70 ms before reporting completion.
            if (elapsed < 100) kotlinx.coroutines.delay(100 - elapsed)
            withContext(Dispatchers.Main) {
                listener.onMediaProcessing(model, 1.0f, false)
            }
        } else {
            withContext(Dispatchers.Main) {
                listener.onMediaProcessing(model, 1.0f, false)
            }
        }
    }

    suspend fun compressUri(
        model: AlbumMediaModel,
        config: ImageCompressionConfig,
        listener: ElneTiaMediaProcessListener
    ) {
        withContext(Dispatchers.Main) {
            listener.onMediaProcessing(model, 0.1f, false)
        }

        try {
            // If decoding fails, the original is copied instead, and return leaves compressUri
            // once that copy has reported.
            val decoded = decodeScaled(model.uri, config.targetShortSide) ?: run {
                copyToLocal(model, listener)
                return
            }
            withContext(Dispatchers.Main) {
                listener.onMediaProcessing(model, 0.5f, false)
            }

            val compressedPath = MediaBitmapUtils.saveBitmapToCache(decoded, model.mediaName, context, ".jpg")
            // The decoded bitmap is recycled whether or not the save succeeded.
            decoded.recycle()

            if (compressedPath != null) {
                model.mediaPath = compressedPath
                model.isOrigin = false
                withContext(Dispatchers.Main) {
                    listener.onMediaProcessing(model, 1.0f, false)
                }
            } else {
                copyToLocal(model, listener)
            }
        } catch (e: Throwable) {
            // Any failure during decoding or saving ends in copying the original file.
            copyToLocal(model, listener)
        }
    }

    /** 图片原图直接拷贝到本地缓存，origin=true */
    suspend fun copyToLocal(model: AlbumMediaModel, listener: ElneTiaMediaProcessListener) {
        val uri = model.uri
        val mediaName = model.mediaName
        // A null result means the copy failed, which leads to the error report below.
        val localFile = MediaBitmapUtils.copyUriToCache(context, uri, mediaName)
        if (localFile != null) {
            model.mediaPath = localFile.absolutePath
            model.isOrigin = true
            withContext(Dispatchers.Main) {
                listener.onMediaProcessing(model, 1.0f, false)
            }
        } else {
            withContext(Dispatchers.Main) {
                // This is the only path in the class that reports completion with the error flag
                // set.
                listener.onMediaProcessing(model, 1.0f, true)
            }
        }
    }

    internal suspend fun processMedia(
        model: AlbumMediaModel,
        quality: CompressQuality?,
        maxSizeMB: Int,
        listener: ElneTiaMediaProcessListener
    ) {
        val isVideo = model.type == ElneTiaMediaType.VIDEO

        if (isVideo) {
            VideoMediaProcessor(context).compressMedia(model, quality, maxSizeMB, listener)
        } else {
            // An edited bitmap takes precedence over the source uri, and return skips the
            // quality-based branch.
            model.editedBitmap?.let { bitmap ->
                compressBitmap(model, bitmap, quality, listener)
                return
            }
            when (quality) {
                CompressQuality.STANDARD -> {
                    compressUri(model, ImageCompressionConfig(1080), listener)
                }
                CompressQuality.HIGH -> {
                    compressUri(model, ImageCompressionConfig(1440), listener)
                }
                null -> {
                    // Without a quality, the original is copied as is, so isOrigin becomes true.
                    copyToLocal(model, listener)
                }
            }
        }
    }
}
