/*
 * Runs on a transcoder's handler thread, either setting up the codecs or advancing one transcode
 * step.
 */
package app.audio

/**
 * Mode 0 initialises the codecs, keeping the error message and releasing them on failure; any
 * other mode runs one transcode step.
 */
class VideoStartTask(private val owner: VideoTranscoder, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            try {
                owner.errorMessage = null
                owner.initCodecs()
            } catch (t: Throwable) {
                // A failed setup keeps a message for later reporting, and release also frees the
                // extractor.
                owner.errorMessage = t.message ?: "Unknown init error"
                owner.release()
            }
        } else {
            owner.runStep()
        }
    }
}
