/*
 * Hands the transcode outcome to target by posting a runnable on its customHandler, so the work
 * runs on that handler's thread rather than the caller's.
 */
package app.transcode

import album.media.MediaTranscoder
import album.media.RemuxerErrorPoster
import album.media.TaskRunnable

/**
 * Reports the audio transcoder's and the remuxer's outcome to [target] on its own thread.
 */
class TranscodeListener(val target: MediaTranscoder) {
    /**
     * An error stops the remuxer (on the remuxer's thread), which then ends the transcode as failed.
     */
    fun fail(message: String) {
        // Any Throwable from posting is caught and dropped, so a report never throws back into the
        // caller.
        try {
            target.customHandler.post(RemuxerErrorPoster(message, target, 0))
        } catch (_: Throwable) {
        }
    }

    /**
     * The remuxer is done: the transcode finishes with its outcome.
     */
    fun done(success: Boolean) {
        try {
            target.customHandler.post(TaskRunnable(target, 0, success))
        } catch (_: Throwable) {
        }
    }
}
