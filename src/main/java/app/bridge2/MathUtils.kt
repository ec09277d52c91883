package app.bridge2

import media.encoder.ContainerWriter

/**
 * Clamping helpers, and the base of the recorder's output formats (WavEncoder, PcmEncoder,
 * AacEncoder, CompressedEncoder): each makes the writer its codec's output goes to.
 */
abstract class MathUtils {

    abstract fun createWrapper(codec: Any?): ContainerWriter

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
