/*
 * Runs work for an AudioTranscoder when posted to its handler: mode 0 initializes the codecs,
 * recording any failure in errorMessage and releasing them, and every other mode runs one
 * transcodeStep.
 */
package app.audio

class TranscodeRunnable(private val owner: AudioTranscoder, private val mode: Int)
    : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    owner.errorMessage = null
                    owner.initCodecs()
                } catch (t: Throwable) {
                    owner.errorMessage = t.message ?: "Unknown init error"
                    owner.releaseCodecs()
                }
            }

            1 -> owner.transcodeStep()
            else -> owner.transcodeStep()
        }
    }
}
