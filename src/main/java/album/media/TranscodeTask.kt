/*
 * Forwards one encoded frame to the remuxer's handler and, in any mode other than 0, also reports
 * throttled progress. Mode 0 only forwards the frame and returns early when the remuxer has no
 * handler. Progress comes from the frame's timestampMs against MediaTranscoder.durationMs. It is
 * posted to the main handler at most every 100 ms, timed through the transcoder's shared
 * lastProgressTime.
 */
package album.media

import android.os.SystemClock
import app.tasks.DispatchRunnable
import album.media.VideoMediaProcessor.Companion.mainHandler
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener

class TranscodeTask(
    val sample: EncodedFrame,
    val transcoder: MediaTranscoder,
    val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val frame = sample
                val rm = transcoder.remuxer
                // A null handler means finish has already detached the remuxer, so the frame is
                // dropped.
                val handler = rm.handler ?: return
                try {
                    handler.post(DispatchRunnable(8, rm, frame))
                } catch (_: Throwable) {
                }
            }
            else -> {
                val transcoder = this.transcoder
                val ref = transcoder.lastProgressTime
                val remuxer = transcoder.remuxer
                val handler = remuxer.handler
                if (handler != null) {
                    try {
                        handler.post(DispatchRunnable(8, remuxer, this.sample))
                    } catch (_: Throwable) {
                    }
                }
                val durationMs = transcoder.durationMs
                // End-of-stream frames and a zero duration skip progress; finish posts the final
                // 0.99.
                if (durationMs > 0L && !this.sample.isEndOfStream) {
                    val f = this.sample.timestampMs.toFloat() / durationMs
                    var progress = (f * 0.99f).coerceIn(0f, 0.99f)
                    val now = SystemClock.elapsedRealtime()
                    // Progress is reported at most every 100 ms
                    if (now - ref.get() >= 100L) {
                        ref.set(now)
                        val holder = transcoder.callback
                        if (holder != null) {
                            val listener = holder.listener as ElneTiaMediaProcessListener
                            val model = holder.model as AlbumMediaModel
                            // This maps progress into 0.01 to 0.99: timestampMs 5000 of durationMs
                            // 10000 gives f 0.5, progress 0.495 and a reported 0.50005.
                            progress = (0.01f + 0.99f * progress).coerceAtMost(0.99f)
                            mainHandler.post(
                                MediaProgressRunnable(listener, model, progress)
                            )
                        }
                    }
                }
            }
        }
    }
}
