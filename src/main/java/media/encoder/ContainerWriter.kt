/*
 * Abstracts the sink for encoded buffers, whether a container or a stream of copied bytes.
 * CodecSession.finish calls stop on the writer it holds, and when that writer is null nothing is
 * stopped.
 */
package media.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * Where a recording's encoded output goes: a container file, or a byte stream handed on as it comes
 * (deliversBytes).
 */
interface ContainerWriter {
    fun addTrack(format: MediaFormat): Int

    fun start()

    fun stop()

    fun deliversBytes(): Boolean

    fun skipsCodecConfig(): Boolean

    fun copyBytes(buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray

    fun writeSample(info: MediaCodec.BufferInfo, buffer: ByteBuffer, trackIndex: Int)
}
