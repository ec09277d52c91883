/*
 * Drives a CodecSession from MediaCodec's asynchronous callbacks: each free input index is stored
 * on the session before feedInput is called, encoded output goes through the session's wrapper,
 * and errors go to fail. The wrapper's track is added and started when the output format arrives,
 * and trackIndex is -1 if there is no wrapper at that point.
 */
package media.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import app.tasks.DispatchRunnable

class CodecCallback(private val encoder: CodecSession) : MediaCodec.Callback() {

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        encoder.fail(e)
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        encoder.inputBufferIndex = index
        encoder.feedInput()
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        try {
            val wrapper = encoder.wrapper
            // Empty buffers are not forwarded, and neither are codec-config buffers when the
            // wrapper skips them.
            if (wrapper != null && info.size != 0 && (!wrapper.skipsCodecConfig() || (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)) {
                val buffer = codec.getOutputBuffer(index)
                if (buffer != null) {
                    if (wrapper.deliversBytes()) {
                        val bytes = wrapper.copyBytes(buffer, info)
                        val syncer = encoder.recordingThread.listener.avSyncer
                        (syncer.handler as Handler).post(DispatchRunnable(23, syncer, bytes))
                    } else {
                        wrapper.writeSample(info, buffer, encoder.trackIndex)
                    }
                }
            }
            // The buffer is released whether or not it was forwarded, so the codec can refill it.
            codec.releaseOutputBuffer(index, false)
            if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // The end-of-stream flag finishes the session only after the last buffer has been
                // released.
                encoder.finish()
            }
        } catch (ex: Exception) {
            // Any exception while forwarding or releasing is reported through the session's fail.
            encoder.fail(ex)
        }
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        val wrapper = encoder.wrapper
        encoder.trackIndex = wrapper?.addTrack(format) ?: -1
        encoder.wrapper?.start()
    }
}
