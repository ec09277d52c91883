/*
 * Holds one encoded sample with its MediaCodec buffer info, track type and millisecond timestamp,
 * plus one shared end-of-stream frame for video and one for audio.
 */
package album.media

import android.media.MediaCodec
import java.nio.ByteBuffer

data class EncodedFrame(
    val data: ByteBuffer,
    val bufferInfo: MediaCodec.BufferInfo,
    val isEndOfStream: Boolean,
    val trackType: TrackType,
    val timestampMs: Long
) {
    companion object {
        /**
         * These are single shared instances, so their zero-length buffer and mutable BufferInfo
         * are the same objects for every user, and a Long.MAX_VALUE timestamp is never below any
         * other timestamp.
         */
        val EMPTY_VIDEO_FRAME = EncodedFrame(
            data = ByteBuffer.allocate(0),
            bufferInfo = MediaCodec.BufferInfo(),
            isEndOfStream = true,
            trackType = TrackType.VIDEO,
            timestampMs = Long.MAX_VALUE
        )

        val EMPTY_AUDIO_FRAME = EncodedFrame(
            data = ByteBuffer.allocate(0),
            bufferInfo = MediaCodec.BufferInfo(),
            isEndOfStream = true,
            trackType = TrackType.AUDIO,
            timestampMs = Long.MAX_VALUE
        )
    }
}
