package album.media

import app.audio.ColorPickerRow
import app.audio.VideoRemuxer

class RemuxerErrorPoster(
    val errorMessage: String,
    val host: MediaTranscoder,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 and every other kind post the same ColorPickerRow to the remuxer's handler.
            0 -> {
                val remuxer: VideoRemuxer = host.remuxer
                val handler = remuxer.handler
                // With no handler set, nothing is posted.
                if (handler != null) {
                    // Failures while posting are ignored
                    try {
                        handler.post(ColorPickerRow(remuxer, 0))
                    } catch (e: Throwable) {
                    }
                }
            }
            else -> {
                val remuxer: VideoRemuxer = host.remuxer
                val handler = remuxer.handler
                if (handler != null) {
                    try {
                        handler.post(ColorPickerRow(remuxer, 0))
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
