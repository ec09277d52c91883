/*
 * Runnable that queues remuxer.addTrack with the given format on the host remuxer's handler. Kind
 * 0 registers it as an AUDIO track and any other kind as a VIDEO track. When the handler is null,
 * nothing is queued.
 */
package album.media

import android.media.MediaFormat
import app.audio.Remuxer

class TrackStartPoster(
    val host: MediaTranscoder,
    val format: MediaFormat,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val remuxer: Remuxer = host.remuxer
                // The type is chosen before posting so the queued lambda captures it, and addTrack
                // runs later on the handler's thread.
                val type = TrackType.AUDIO
                val handler = remuxer.handler
                if (handler != null) {
                    // Failures while posting are ignored
                    try {
                        handler.post { remuxer.addTrack(format, type) }
                    } catch (e: Throwable) {
                    }
                }
            }
            else -> {
                val remuxer: Remuxer = host.remuxer
                val type = TrackType.VIDEO
                val handler = remuxer.handler
                if (handler != null) {
                    try {
                        handler.post { remuxer.addTrack(format, type) }
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
