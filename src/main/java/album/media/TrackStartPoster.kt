package album.media

import android.media.MediaFormat
import app.audio.VideoRemuxer
import com.tencent.cloud.tuikit.engine.impl.room.m_2

class TrackStartPoster(
    val host: MediaTranscoder,
    val format: MediaFormat,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 posts an AUDIO track start, and every other kind posts a VIDEO track start.
            0 -> {
                val remuxer: VideoRemuxer = host.remuxer
                val type = TrackType.AUDIO
                val handler = remuxer.handler
                // With no handler set, the track start is not posted.
                if (handler != null) {
                    // Failures while posting are ignored
                    try {
                        handler.post(m_2(remuxer, format, type, 5))
                    } catch (e: Throwable) {
                    }
                }
            }
            else -> {
                val remuxer: VideoRemuxer = host.remuxer
                val type = TrackType.VIDEO
                val handler = remuxer.handler
                if (handler != null) {
                    try {
                        handler.post(m_2(remuxer, format, type, 5))
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
