package app.bridge2

import android.media.MediaFormat
import audio.RecordConfig
import media.encoder.AudioEncoder
import media.encoder.ContainerWriter
import media.encoder.Encoder
import recording.AudioRecordingThread

/**
 * Clamping helpers, and the base of the recorder's output formats (WavEncoder, PcmEncoder,
 * AacEncoder, CompressedEncoder): each makes the writer its codec's output goes to.
 */
abstract class MathUtils {

    abstract fun createWrapper(codec: Any?): ContainerWriter

    /**
     * The recording's encoder and the format it is given (recording.AudioRecordingThread): here the
     * pass-through AudioEncoder, with an empty format.
     */
    fun createEncoder(config: RecordConfig, recorder: AudioRecordingThread): Pair<Encoder, MediaFormat> {
        val format = MediaFormat()
        return Pair(AudioEncoder(config, this, format, recorder), format)
    }

    companion object {
        /**
         * None of these throws on an empty range (min above max): the bounds are tried in order,
         * so min wins there.
         */
        @JvmStatic
        fun clamp(value: Float, min: Float, max: Float): Float = clampFloat(value, min, max)

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float =
            if (value < min) min else if (value > max) max else value

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int =
            if (value < min) min else if (value > max) max else value
    }
}
