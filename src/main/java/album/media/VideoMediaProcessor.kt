/*
 * Turns a picked video into a usable file path: it fills in duration and a thumbnail, then either
 * copies the original into cache or transcodes it to MP4. compressMedia is the entry point. It
 * derives a target height and bitrate, probes the source with MediaExtractor, and falls back to
 * processMedia's plain copy when no quality is given, no transcode is needed or the transcode
 * fails. The listener is always called on the main dispatcher.
 */
package album.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.audio.MessageHandler
import app.bridge2.ListenerHolder
import dispatch.DispatchRunnable
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaUtils
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

/**
 * Handles video: original pass-through, thumbnail extraction, and MP4 transcoding when needed.
 */
internal class VideoMediaProcessor(private val context: Context) {

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Copies the source into cache and marks it as the original; the listener still gets 1.0 with
     * true when the copy fails, leaving mediaPath and isOrigin unchanged.
     */
    suspend fun processMedia(
        mediaItem: AlbumMediaModel,
        listener: ElneTiaMediaProcessListener?,
    ) {
        val uri = mediaItem.uri
        val fileName = mediaItem.mediaName
        val outputFile = MediaBitmapUtils.copyUriToCache(context, uri, fileName)
        if (outputFile == null) {
            withContext(Dispatchers.Main) {
                listener?.onMediaProcessing(mediaItem, 1.0f, true)
            }
            return
        }
        mediaItem.mediaPath = outputFile.absolutePath
        mediaItem.isOrigin = true
        withContext(Dispatchers.Main) {
            listener?.onMediaProcessing(mediaItem, 1.0f, true)
        }
    }

    suspend fun compressMedia(
        mediaItem: AlbumMediaModel,
        quality: CompressQuality?,
        maxSizeMB: Int,
        listener: ElneTiaMediaProcessListener?,
    ) {
        val uri = mediaItem.uri
        val fileName = mediaItem.mediaName
        // A duration still 0 after this makes computeVideoConfig skip its size-based cap.
        if (mediaItem.duration <= 0) {
            mediaItem.duration = getVideoDuration(uri)
        }
        // Runs before every branch, so each path sets videoThumbnailPath, possibly to null.
        val thumbnailPath = saveVideoThumbnail(uri, fileName)
        mediaItem.videoThumbnailPath = thumbnailPath
        withContext(Dispatchers.Main) {
            listener?.onMediaProcessing(mediaItem, 0.01f, false)
        }
        if (quality == null) {
            processMedia(mediaItem, listener)
            return
        }
        val duration = mediaItem.duration
        val config = computeVideoConfig(quality, duration, maxSizeMB)
        val shouldTranscode = shouldTranscode(uri, config, maxSizeMB)
        if (!shouldTranscode) {
            processMedia(mediaItem, listener)
            return
        }
        // Suspends until the continuation inside transcodeToFile is resumed with a CompressResult.
        val result = transcodeToFile(uri, fileName, config, mediaItem, listener)
        if (result.success) {
            mediaItem.mediaPath = result.outputFile.absolutePath
            mediaItem.isOrigin = false
            withContext(Dispatchers.Main) {
                listener?.onMediaProcessing(mediaItem, 1.0f, true)
            }
        } else {
            val outPath = result.outputFile.absolutePath
            val cacheBase = File(context.cacheDir, "album_picker_cache")
            if (!cacheBase.exists()) {
                cacheBase.mkdirs()
            }
            val cachePath = cacheBase.absolutePath
            // Only an output under the picker's cache folder is deleted before falling back to
            // copying the original.
            if (outPath.startsWith(cachePath)) {
                result.outputFile.delete()
            }
            processMedia(mediaItem, listener)
        }
    }

    private fun computeVideoConfig(
        quality: CompressQuality,
        durationMs: Int,
        maxSizeMB: Int,
    ): VideoCompressionConfig {
        var config = when (quality) {
            CompressQuality.STANDARD -> VideoCompressionConfig(720, 1_200_000)
            CompressQuality.HIGH -> VideoCompressionConfig(1080, 2_500_000)
        }
        // Without a size limit or known duration the quality preset is used unchanged.
        if (maxSizeMB <= 0 || durationMs <= 0) return config
        val maxBytes = maxSizeMB.toLong() * 1024L * 1024L
        val bitsAllowed = maxBytes * 8L
        val durationSec = durationMs / 1000.0
        // Example: STANDARD, 10 MB and 60000 ms gives 83,886,080 bits over 60 s, about 1,398,101
        // bps; minus the 64,000 reserve and times 0.8 gives about 1,067,281, below 1,200,000, so
        // the result is height 720 at 1,067,281.
        val targetTotal = bitsAllowed / durationSec
        val targetVideo = (targetTotal - 64_000L) * 0.8
        if (targetVideo >= config.videoBitrate) return config
        val cappedBitrate = max(targetVideo, 0.0).toInt()
        // Height follows the capped bitrate, so HIGH at 1,067,281 bps also drops to 720.
        val maxHeight = when {
            cappedBitrate < 600_000 -> 360
            cappedBitrate < 1_200_000 -> 720
            else -> 1080
        }
        return VideoCompressionConfig(maxHeight, cappedBitrate)
    }

    /**
     * True when the average bitrate exceeds 1.2 times the target total or the file exceeds
     * maxSizeMB; unknown size or duration gives bitrate 0, which never trips the bitrate rule.
     */
    private fun needsCompression(
        extractor: MediaExtractor,
        videoTrackIndex: Int,
        uri: Uri,
        config: VideoCompressionConfig,
        maxSizeMB: Int,
    ): Boolean {
        val format = extractor.getTrackFormat(videoTrackIndex)
        val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) {
            format.getLong(MediaFormat.KEY_DURATION)
        } else {
            0L
        }
        // Duration comes from the video track's format, not from the item's stored duration.
        val durationMs = durationUs / 1000L
        val fileSize = try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd -> pfd.getStatSize() } ?: 0L
        } catch (e: Throwable) {
            0L
        }
        // Example: 52,428,800 bytes over 60000 ms averages 6,990,506 bps, above 1.2 × 1,264,000 =
        // 1,516,800 for STANDARD.
        val estimatedBitrate = if (durationMs > 0 && fileSize > 0) {
            ((fileSize * 8L * 1000L) / durationMs).toInt()
        } else {
            0
        }
        val desiredTotal = config.videoBitrate + 64_000
        val aboveBitrateCap = estimatedBitrate > 0 && desiredTotal * 1.2 < estimatedBitrate
        val aboveSizeCap = if (maxSizeMB > 0) {
            fileSize > maxSizeMB.toLong() * 1024L * 1024L
        } else {
            false
        }
        return aboveBitrateCap || aboveSizeCap
    }

    /**
     * False when there is no video track; true for any MIME type other than video/mp4 (an unknown
     * type becomes empty) or on any error; otherwise needsCompression decides, and the extractor
     * is released in every case.
     */
    private suspend fun shouldTranscode(
        uri: Uri,
        config: VideoCompressionConfig,
        maxSizeMB: Int,
    ): Boolean {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(context, uri, null)
            val videoTrackIndex = MediaUtils.findTrackByMimePrefix(extractor, "video/")
            if (videoTrackIndex < 0) return false
            val mime = context.contentResolver.getType(uri).orEmpty()
            if (mime != "video/mp4") {
                return true
            }
            needsCompression(extractor, videoTrackIndex, uri, config, maxSizeMB)
        } catch (e: Throwable) {
            true
        } finally {
            try {
                extractor.release()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Output gets a unique name in the picker cache, e.g. " clip " becomes
     * <timestamp>_clip_<uuid>.mp4, and a blank name becomes media.
     */
    private suspend fun transcodeToFile(
        uri: Uri,
        fileName: String,
        config: VideoCompressionConfig,
        mediaItem: AlbumMediaModel,
        listener: ElneTiaMediaProcessListener?,
    ): CompressResult {
        val transcoder = MediaTranscoder(context)

        val outputDir = File(context.cacheDir, "album_picker_cache")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }
        val timestamp = MediaBitmapUtils.timestampFormat.format(Date())
        val sanitizedName = fileName.trim()


        val safeName = if (sanitizedName.isEmpty()) "media" else sanitizedName
        val outputFile = File(outputDir, timestamp + "_" + safeName + "_" + UUID.randomUUID() + ".mp4")
        // The caller stays suspended until the continuation given to ListenerHolder is resumed; if
        // started was already true it resumes at once with a failed result.
        return suspendCoroutine { continuation ->
            val callback = ListenerHolder(22,continuation,listener,mediaItem,false)
            if (!transcoder.started.compareAndSet(false, true)) {
                continuation.resume(CompressResult(outputFile, false, "transcode already started"))
                return@suspendCoroutine
            }
            transcoder.inputUri = uri
            transcoder.outputFile = outputFile
            transcoder.callback = callback
            val thread = HandlerThread("VideoTranscoderThread")
            thread.start()
            // Each call starts its own HandlerThread, so transcoding runs off the caller's thread.
            transcoder.customHandler = MessageHandler(thread.looper)

            try {
                // A failure to post is swallowed, so nothing here resumes the continuation.
                transcoder.customHandler.post(DispatchRunnable(14, transcoder, config))
            } catch (t: Throwable) {
            }

        }
    }

    /**
     * Returns milliseconds; missing, non-numeric or failing metadata gives 0, and the retriever is
     * released in every case.
     */
    private fun getVideoDuration(uri: Uri): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationStr?.toIntOrNull() ?: 0
        } catch (e: Throwable) {
            0
        } finally {
            try {
                retriever.release()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Uses the frame at time 0 and returns null without saving when none is extracted; the bitmap
     * is recycled once saved.
     */
    private fun saveVideoThumbnail(uri: Uri, fileName: String): String? {
        val bitmap = MediaBitmapUtils.extractVideoFrame(context, uri, 0)
        if (bitmap == null) {
            return null
        }
        val path = MediaBitmapUtils.saveBitmapToCache(bitmap, fileName, context, "_thumb.jpg")
        bitmap.recycle()
        return path
    }
}
