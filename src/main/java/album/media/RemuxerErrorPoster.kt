/*
 * Runnable that queues remuxer.finish(false) on the handler of the host's remuxer. Nothing is
 * queued while that handler is null. Since it is only posted, finish runs later on the handler's
 * thread, not inside run().
 */
package album.media

import app.audio.Remuxer

class RemuxerErrorPoster(
    val errorMessage: String,
    val host: MediaTranscoder,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 and every other kind post the same failed finish to the remuxer's handler.
            0 -> {
                // The remuxer is read from host when run() executes, not at construction, so the
                // remuxer current at that moment receives the finish.
                val remuxer: Remuxer = host.remuxer
                val handler = remuxer.handler
                if (handler != null) {
                    // Failures while posting are ignored
                    try {
                        handler.post { remuxer.finish(false) }
                    } catch (e: Throwable) {
                    }
                }
            }
            else -> {
                val remuxer: Remuxer = host.remuxer
                val handler = remuxer.handler
                if (handler != null) {
                    try {
                        handler.post { remuxer.finish(false) }
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
