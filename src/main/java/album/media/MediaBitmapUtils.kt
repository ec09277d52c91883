/*
 * Turns content URIs into bitmaps and cache files: a video's first frame, an image with its EXIF
 * orientation applied, bitmaps shrunk to a size limit, and media copied or JPEG-compressed into
 * one cache subfolder. Both bitmap transforms recycle their input once they make a new bitmap, so
 * callers keep only the returned one. Both cache writers name files from timestampFormat, the
 * trimmed media name and a random UUID, and return null instead of throwing.
 */
package album.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object MediaBitmapUtils {
    /**
     * Second-resolution prefix for cache file names; the UUID after it keeps names distinct when
     * two files share a second and a media name.
     */
    val timestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

    /**
     * Takes the sync frame nearest time zero and shrinks it with scaleBitmap; any thrown error
     * yields null, and the retriever is released on every path.
     */
    fun extractVideoFrame(context: Context, uri: Uri?, maxSize: Int): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return null
            scaleBitmap(frame, maxSize)
        } catch (e: Throwable) {
            null
        } finally {
            try {
                retriever.release()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Decodes first, then reads EXIF from a second stream, because decoding consumed the first
     * one. Returns null when the stream can't be opened or nothing decodes; unreadable EXIF keeps
     * orientation 1, and any value outside 2 to 8 returns the bitmap as decoded.
     */
    @Throws(IOException::class)
    fun decodeOrientedBitmap(context: Context, uri: Uri, options: BitmapFactory.Options?): Bitmap? {
        val decoded = context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        } ?: return null
        // EXIF orientation tag value, 1 means no transformation
        var orientation = 1
        try {
            context.contentResolver.openInputStream(uri)?.use { exifStream ->
                val exif = ExifInterface(exifStream)
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            }
        } catch (e: Throwable) {
        }

        val matrix = Matrix()
        when (orientation) {
            6 -> matrix.postRotate(90f)
            3 -> matrix.postRotate(180f)
            8 -> matrix.postRotate(270f)
            2 -> matrix.postScale(-1f, 1f)
            4 -> matrix.postScale(1f, -1f)
            // Post-concatenation applies the 90-degree rotation first and the horizontal mirror
            // after it.
            5 -> {
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            7 -> {
                matrix.postRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> return decoded
        }

        return try {
            val transformed = Bitmap.createBitmap(
                decoded,
                0,
                0,
                decoded.width,
                decoded.height,
                matrix,
                true,
            )
            // createBitmap may return the source itself for an identity matrix, so the source is
            // recycled only when a new bitmap was made; if the transform throws, the untransformed
            // bitmap is returned.
            if (transformed != decoded) {
                decoded.recycle()
            }
            transformed
        } catch (e: Throwable) {
            decoded
        }
    }

    /**
     * Scales so the shorter side equals maxSize, keeping the aspect ratio: 4000x3000 with maxSize
     * 1080 gives ratio 0.36 and 1440x1080. A maxSize of zero or less, or a shorter side already
     * within it, returns the input unchanged.
     */
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        if (maxSize <= 0) {
            return bitmap
        }
        val minSide = minOf(bitmap.width, bitmap.height)
        if (minSide <= maxSize) {
            return bitmap
        }
        val ratio = maxSize.toFloat() / minSide.toFloat()
        val targetWidth = (bitmap.width * ratio).toInt().coerceAtLeast(1)
        // coerceAtLeast(1) stops a very thin image from truncating to a zero dimension.
        val targetHeight = (bitmap.height * ratio).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        if (scaled != bitmap) {
            bitmap.recycle()
        }
        return scaled
    }

    /**
     * Returns null for a null uri or any thrown error; the extension comes from the resolver's
     * MIME type and may be empty.
     */
    fun copyUriToCache(context: Context, uri: Uri?, mediaName: String): File? {
        if (uri == null) {
            return null
        }
        return try {
            val cacheDir = File(context.cacheDir, "album_picker_cache")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val time = timestampFormat.format(Date())
            val sanitizedName = mediaName.trim().ifEmpty { "media" }
            val extension = getFileExtension(context, uri)
            val file = File(
                cacheDir,
                "${time}_${sanitizedName}_${UUID.randomUUID()}$extension",
            )
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            file
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * image/jpeg becomes .jpg and video/mp4 becomes .mp4; a null MIME type, or one that is neither
     * image nor video, gives an empty string.
     */
    fun getFileExtension(context: Context, uri: Uri): String {
        val mimeType = context.contentResolver.getType(uri)
        if (mimeType != null) {
            when {
                mimeType.startsWith("image/") -> {
                    val subtype = mimeType.substringAfter("image/")
                    return ".${subtype.replace("jpeg", "jpg")}"
                }
                mimeType.startsWith("video/") -> {
                    val subtype = mimeType.substringAfter("video/")
                    return ".$subtype"
                }
            }
        }
        return ""
    }

    /**
     * Always writes JPEG at quality 90, whatever extension is appended, and returns the file's
     * absolute path or null on any error.
     */
    fun saveBitmapToCache(bitmap: Bitmap, mediaName: String, context: Context, extension: String?): String? {
        return try {
            val time = timestampFormat.format(Date())
            val sanitizedName = mediaName.trim().ifEmpty { "media" }
            val cacheDir = File(context.cacheDir, "album_picker_cache")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val file = File(
                cacheDir,
                "${time}_${sanitizedName}_${UUID.randomUUID()}$extension",
            )
            FileOutputStream(file).use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output)
            }
            file.absolutePath
        } catch (e: Throwable) {
            null
        }
    }
}
