/*
 * close has an empty default body, so an implementation may leave it out.
 */
package media.encoder

/**
 * A recording's encoder: takes raw PCM frames between start and stop; close releases it.
 */
interface Encoder {
    fun start()

    fun stop()

    fun encode(bs: ByteArray)

    fun close() {}
}
