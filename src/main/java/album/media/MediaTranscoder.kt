/*
 * Runs a media compression job. startVideoTranscode and startAudioTranscode each open their own
 * MediaExtractor on inputUri, pass it to a transcoder that shares one AvSyncer, and post a start
 * task onto a new HandlerThread. durationMs is read from the video track, and TranscodeTask later
 * uses it to scale progress. finish tears everything down once: on success it posts a final 0.99
 * progress, releases the audio, video and remuxer stages on their own threads where possible,
 * resumes the waiting coroutine with a CompressResult and quits customHandler. inputUri must be
 * assigned before either start method, and customHandler before finish.
 */
package album.media

import android.content.Context
import android.media.MediaExtractor
import android.net.Uri
import android.os.HandlerThread
import android.os.Looper
import app.audio.AudioTranscoder
import app.audio.MessageHandler
import app.audio.Remuxer
import app.audio.TranscodeRunnable
import app.audio.VideoStartTask
import app.audio.VideoTranscoder
import app.bridge2.ListenerHolder
import app.tasks.DispatchRunnable
import album.media.VideoMediaProcessor.Companion.mainHandler
import media.MediaUtils
import sync.AvSyncer
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class MediaTranscoder(val context: Context) {

    /**
     * Both the video and the audio transcoder receive this one instance.
     */
    val avSyncer = AvSyncer(23)
    var callback: ListenerHolder? = null
    var videoTranscoder: VideoTranscoder? = null
    var audioTranscoder: AudioTranscoder? = null
    lateinit var remuxer: Remuxer
    lateinit var customHandler: MessageHandler
    lateinit var inputUri: Uri
    lateinit var outputFile: File
    var durationMs: Long = 0
    var finished = false
    /**
     * SystemClock.elapsedRealtime value of the last progress report, written by TranscodeTask to
     * throttle updates; 0 means none has been reported yet.
     */
    val lastProgressTime = AtomicLong(0)
    val started = AtomicBoolean(false)

    fun startVideoTranscode(config: VideoCompressionConfig?) {
        val extractor = MediaExtractor()
        // If the source cannot be opened, the extractor is released before the error is rethrown
        // to the caller.
        runCatching { extractor.setDataSource(context, inputUri, null) }.onFailure { extractor.release() }.getOrThrow()
        val videoTrack = MediaUtils.findTrackByMimePrefix(extractor, "video/")
        val duration = if (videoTrack < 0) {
            0L
        } else {
            val format = extractor.getTrackFormat(videoTrack)
            // The track duration is in microseconds and becomes milliseconds by integer division,
            // so 12_345_678 us gives 12345 ms; a missing key counts as 0.
            val dur = if (format.containsKey("durationUs")) format.getLong("durationUs") else 0L
            dur / 1000L
        }
        // This covers both a negative track index and a zero duration, so durationMs is always
        // positive once the transcoder exists and progress never divides by zero.
        if (duration <= 0L) {
            extractor.release()
            throw IllegalStateException("transcode: no video track found or duration is 0")
        }
        durationMs = duration
        // From here the VideoTranscoder holds the extractor; config may be null.
        val vt = VideoTranscoder(extractor, config, avSyncer)
        videoTranscoder = vt
        val thread = HandlerThread("VideoTranscodeThread")
        thread.start()
        val handler = MessageHandler(thread.looper)
        vt.handler = handler
        val task = VideoStartTask(vt, 0)
        try {
            // A failed post is swallowed, so the method returns normally even if the start task
            // never runs.
            handler.post(task)
        } catch (_: Throwable) {
        }
    }

    fun finish(success: Boolean, message: String?) {
        // Without this guard a second call would resume the continuation below twice.
        if (finished) return
        finished = true
        if (success) {
            val holder = callback
            if (holder != null) {
                mainHandler.post(
                    MediaProgressRunnable(
                        holder.listener as ElneTiaMediaProcessListener,
                        holder.model as AlbumMediaModel,
                        0.99f
                    )
                )
            }
        }
        audioTranscoder?.let { at ->
            try {
                val h = at.handler
                if (h != null) {
                    // With a live handler, a DispatchRunnable with code 3 goes to the audio thread
                    // and the handler reference is dropped; without one, the codecs are released
                    // here on the calling thread.
                    h.dispatch(DispatchRunnable(3, at, h))
                    at.handler = null
                } else {
                    at.releaseCodecs()
                }
            } catch (_: Throwable) {
            }
        }
        // The field is cleared even if the teardown above threw, because every exception there is
        // swallowed.
        audioTranscoder = null
        videoTranscoder?.let { vt ->
            try {
                val h = vt.handler
                if (h != null) {
                    // Video follows the same pattern, with code 9 dispatched or release called
                    // inline.
                    h.dispatch(DispatchRunnable(9, vt, h))
                    vt.handler = null
                } else {
                    vt.release()
                }
            } catch (_: Throwable) {
            }
        }
        if (::remuxer.isInitialized) {
            val rm = remuxer
            try {
                val h = rm.handler
                // These are cleared before teardown, so TranscodeTask, which returns or skips
                // posting when remuxer.handler is null, stops forwarding samples.
                rm.handler = null
                rm.owner = null
                // Release on the remuxer's own thread unless already on it or that thread has died
                val onSelf = h != null && try {
                    // Any exception while comparing loopers counts as not being on the remuxer
                    // thread.
                    Looper.myLooper() != null && Looper.myLooper() == h.looper
                } catch (_: Throwable) {
                    false
                }
                if (h != null && !onSelf && h.looper.thread.isAlive) {
                    h.dispatch(DispatchRunnable(7, rm, h))
                } else {
                    rm.release()
                }
            } catch (_: Throwable) {
            }
        }
        // The result is delivered only when a holder is set; outputFile is returned even on
        // failure, with success and message describing the outcome.
        callback?.let { holder ->
            val result = CompressResult(outputFile, success, message)
            val cont = holder.continuation as kotlin.coroutines.Continuation<CompressResult>
            // The cast is unchecked, so the holder's continuation must expect a CompressResult.
            cont.resumeWith(Result.success(result))
        }
        // This runs last, after the coroutine is resumed, and throws if customHandler was never
        // assigned.
        customHandler.quit()
    }

    fun startAudioTranscode(): Boolean {
        val extractor = MediaExtractor()
        // The audio path uses a separate extractor, so the two tracks are read independently.
        runCatching { extractor.setDataSource(context, inputUri, null) }.onFailure { extractor.release() }.getOrThrow()
        val audioTrack = MediaUtils.findTrackByMimePrefix(extractor, "audio/")
        if (audioTrack < 0) {
            extractor.release()
            // A missing audio track is not an error: the extractor is released and false reports
            // that no audio stage was started.
            return false
        }
        val at = AudioTranscoder(extractor, avSyncer)
        audioTranscoder = at
        val thread = HandlerThread("AudioTranscodeThread")
        thread.start()
        val handler = MessageHandler(thread.looper)
        at.handler = handler
        val task = TranscodeRunnable(at, 0)
        try {
            handler.post(task)
        } catch (_: Throwable) {
        }
        // True only means a transcoder and thread were set up; a failed post above is ignored.
        return true
    }
}
