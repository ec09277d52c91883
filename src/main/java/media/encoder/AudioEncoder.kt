/*
 * Encodes raw audio chunks by handing each one to a codec wrapper built from the record config,
 * stamped with a presentation time derived from the frames written so far. start adds the track
 * and starts the wrapper only once, and encode does nothing before start or after stop. Depending
 * on the wrapper, a chunk's bytes are either copied and posted to the output's syncer handler or
 * written as a sample to the added track.
 */
package media.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import app.bridge2.MathUtils
import app.tasks.DispatchRunnable
import audio.RecordConfig
import recording.AudioRecordingThread
import java.io.IOException
import java.nio.ByteBuffer

class AudioEncoder @Throws(IOException::class, IllegalAccessException::class) constructor(
    config: RecordConfig,
    mathUtils: MathUtils,
    private val format: MediaFormat,
    private val output: AudioRecordingThread,
) : Encoder {

    private val codecWrapper = mathUtils.createWrapper(config.codec)
    private val bufferInfo = MediaCodec.BufferInfo()
    private val frameSizeBytes: Int
    private val sampleRate: Int

    private var outputIndex: Int = -1
    private var samplesWritten = 0L
    private var started = false

    init {
        // The frame size in bytes and the sample rate are read from the format, and getInteger
        // throws if a key is missing.
        frameSizeBytes = format.getInteger("x-frame-size-in-bytes")
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    }

    override fun start() {
        if (started) return
        outputIndex = codecWrapper.addTrack(format)
        codecWrapper.start()
        started = true
    }

    override fun stop() {
        if (!started) return
        started = false
        codecWrapper.stop()
    }

    override fun encode(bs: ByteArray) {
        if (!started) return

        val buffer = ByteBuffer.wrap(bs)
        // Counts whole frames only; a trailing partial frame is not added to samplesWritten.
        val frameCount = buffer.remaining() / frameSizeBytes

        bufferInfo.apply {
            offset = buffer.position()
            size = buffer.limit()
            // The time comes from the frames written before this chunk, so 44100 frames at 44100
            // Hz stamp the next chunk at 1,000,000 µs.
            presentationTimeUs = (samplesWritten * 1_000_000L) / sampleRate
        }

        if (codecWrapper.deliversBytes()) {
            val bytes = codecWrapper.copyBytes(buffer, bufferInfo)
            val syncer = output.listener.avSyncer
            (syncer.handler as Handler).post(DispatchRunnable(23, syncer, bytes))
        } else {
            codecWrapper.writeSample(bufferInfo, buffer, outputIndex)
        }

        // samplesWritten grows only after the chunk is handed over, so each chunk is stamped with
        // its start time.
        samplesWritten += frameCount
    }
}
