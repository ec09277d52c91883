/*
 * Runs an audio transcoding pipeline one step per call. Compressed samples go from the extractor
 * into a MediaCodec decoder. The decoded output is read as 16-bit little-endian PCM, converted to
 * stereo at 44100 Hz and queued into an AAC encoder, and each encoded frame is posted as a
 * TranscodeTask to the target's customHandler. initCodecs must run before transcodeStep, and each
 * step reposts itself on handler through TranscodeRunnable until the encoder reports end of stream
 * or an error reaches listener.fail. Converted PCM waits in pendingData between steps,
 * resampleState keeps interpolation state across chunks, and pts counts queued frames to build
 * encoder timestamps.
 */
package app.audio

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.SystemClock
import album.media.EncodedFrame
import album.media.TrackStartPoster
import album.media.TrackType
import album.media.TranscodeTask
import media.MediaUtils
import sync.AvSyncer
import app.transcode.TranscodeListener
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Audio transcoder: reads compressed samples from [extractor], decodes them to PCM,
 * converts to 44.1 kHz stereo and encodes to AAC at 64 kbps.
 */
class AudioTranscoder(private val extractor: MediaExtractor, private val avSyncer: AvSyncer) {
    /**
     * Used to repost the next step; when it is null the step loop stops after the current call.
     */
    var handler: MessageHandler? = null

    lateinit var listener: TranscodeListener
    private var decoder: MediaCodec? = null
    private var encoder: MediaCodec? = null
    private var inputEos = false
    private var decoderEos = false
    private var encoderEos = false

    // Set when the decoder reaches end of stream; cleared once the end-of-stream flag
    // has been queued to the encoder
    private var endOfStreamSent = false
    /**
     * Count of stereo frames queued to the encoder so far, converted to microseconds at 44100 Hz
     * for each input timestamp; for example, 44100 frames gives 1,000,000 µs.
     */
    private var pts = 0L
    /**
     * Reused for decoder output, while encInfo below is reused for encoder output.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    private val encInfo = MediaCodec.BufferInfo()

    // lastOutputTime: elapsedRealtime of last successful output frame, used for stall detection
    var lastOutputTime = 0L
    /**
     * Converted stereo 44.1 kHz PCM still waiting for encoder input buffers; its position advances
     * as feedEncoder copies bytes out, so partly consumed data survives into later steps.
     */
    private var pendingData: ByteBuffer? = null
    private var pendingIsEos = false

    var errorMessage: String? = null
    private var audioTrackIndex = -1
    /**
     * These source values only serve as fallbacks when a later decoder format change omits rate or
     * channel count.
     */
    private var srcRate = TARGET_SAMPLE_RATE  // default, overridden in initCodecs()
    private var srcChannels = TARGET_CHANNELS

    /**
     * Holds the resampler's source rate, channel count, fractional phase and last frame, which
     * carry over from one decoded chunk to the next.
     */
    private val resampleState
        = ResampleState().apply {
        srcRate = TARGET_SAMPLE_RATE
        channelCount = TARGET_CHANNELS
    }

    /**
     * Each call feeds one input sample, drains at most one decoder output, fills encoder inputs
     * and drains up to ten encoder outputs, then schedules the next call: immediately if anything
     * moved, otherwise after 1 ms.
     */
    fun transcodeStep() {
        try {
            // Once the encoder has finished, every call posts an empty audio frame to signal the
            // end and returns without rescheduling, so the loop ends here.
            if (encoderEos) {
                val transcoder = listener.target
                val h = transcoder.customHandler
                try {
                    h.post(TranscodeTask(EncodedFrame.EMPTY_AUDIO_FRAME, transcoder, 0))
                } catch (_: Throwable) {
                }
                return
            }

            // Watchdog: fail if the encoder has produced no output for too long
            val stuckMs = SystemClock.elapsedRealtime() - lastOutputTime
            // Any output refreshes lastOutputTime in drainEncoder, so this only fires when more
            // than 15 seconds pass without an encoded frame.
            if (stuckMs > 15_000) {
                throw IllegalStateException("Audio encoder stuck: no output for ${stuckMs}ms")
            }

            // Sync throttle: slow down while audio runs ahead of video
            val vt = avSyncer.videoTimeUs.get()
            val at = avSyncer.audioTimeUs.get()
            // Sleeps only when audio leads video by more than 500; for example, a lead of 1200
            // gives (700 / 100) = 7 ms, and a lead of 5600 would give 51 but is capped at 50.
            val delayMs =
                if (vt != Long.MIN_VALUE && at != Long.MIN_VALUE && (at - vt) > 500L)
                    (((at - vt) - 500L) / 100L).coerceIn(1, 50) else 0L
            if (delayMs > 0) try {
                Thread.sleep(delayMs)
            } catch (_: Throwable) {
            }

            // Records whether any codec work happened in this call, which decides between
            // immediate and delayed rescheduling.
            var dirty = false

            // Feed input
            if (!inputEos) {
                val ext = extractor
                val d = decoder
                if (d != null) {
                    // A zero timeout keeps the step non-blocking; when no input buffer is free,
                    // feeding is retried on a later step.
                    val idx = d.dequeueInputBuffer(0)
                    if (idx >= 0) {
                        val buf = d.getInputBuffer(idx)
                        if (buf != null) {
                            val n = ext.readSampleData(buf, 0)
                            // A negative read means the extractor has no more samples, so an empty
                            // buffer carrying the end-of-stream flag is queued instead.
                            if (n < 0) {
                                d.queueInputBuffer(
                                    idx, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                inputEos = true
                            } else {
                                // Advancing only after a successful queue keeps every sample fed
                                // exactly once.
                                d.queueInputBuffer(idx, 0, n, ext.sampleTime, 0)
                                ext.advance()
                            }
                            dirty = true
                        }
                    }
                }
            }

            // Drain decoder if no pending data
            val hadPending = pendingData?.let { it.remaining() >= 4 } == true
            // The decoder is drained only when fewer than 4 bytes (one stereo frame) remain
            // pending, because drainDecoder replaces pendingData and would otherwise drop
            // unconsumed PCM.
            if (!decoderEos && !hadPending) dirty = drainDecoder() or dirty

            // Feed encoder
            dirty = feedEncoder() or dirty

            // This sends a bare end-of-stream buffer when the decoder's end was not already
            // attached to the last PCM chunk in feedEncoder and no PCM is left to queue.
            if (endOfStreamSent && pendingData?.let { it.remaining() >= 4 } != true) {
                // An empty buffer with the flag is needed because feedEncoder only sets the flag
                // on a buffer that carries data; if no encoder input is free, the flag stays set
                // and this is retried next step.
                val enc0 = encoder
                val idx = enc0?.dequeueInputBuffer(0) ?: -1
                if (enc0 != null && idx >= 0) {
                    enc0.queueInputBuffer(idx, 0, 0, pts * 1_000_000L / TARGET_SAMPLE_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    endOfStreamSent = false
                    dirty = true
                }
            }

            // Drain encoder
            dirty = drainEncoder() or dirty

            // Nothing moved, so the next step waits 1 ms instead of spinning.
            if (!dirty) {
                val h = handler
                if (h != null) try {
                    h.postDelayed(TranscodeRunnable(this, 1), 1)
                } catch (_: Throwable) {
                }
                return
            }

            val h = handler ?: return
            try {
                h.post(TranscodeRunnable(this, 2))
            } catch (_: Throwable) {
            }
        } catch (e: Throwable) {
            // Any failure, including the watchdog and codec errors, ends the loop here because no
            // further step is posted.
            val message = e.message ?: "Unknown error"
            if (this::listener.isInitialized) listener.fail(message)
        }
    }

    /**
     * Must be called before the first transcodeStep; it selects the first audio track, starts a
     * decoder for its format and an AAC-LC stereo 44100 Hz encoder at AUDIO_BITRATE.
     */
    fun initCodecs() {
        val ext = extractor
        audioTrackIndex = MediaUtils.findTrackByMimePrefix(ext, "audio/")
        // Throwing here lets TranscodeRunnable record the message and release the codecs.
        if (audioTrackIndex < 0) {
            throw IllegalStateException("No audio track found in extractor")
        }
        ext.selectTrack(audioTrackIndex)
        val trackFormat = ext.getTrackFormat(audioTrackIndex)
        val mime = trackFormat.getString(MediaFormat.KEY_MIME) ?: "audio/unknown"
        // Missing rate or channel keys fall back to the targets, which means no conversion is done
        // for that parameter.
        srcRate = MediaUtils.getIntOrDefault(trackFormat, MediaFormat.KEY_SAMPLE_RATE, TARGET_SAMPLE_RATE)
        srcChannels = MediaUtils.getIntOrDefault(trackFormat, MediaFormat.KEY_CHANNEL_COUNT, TARGET_CHANNELS)
        val dec = MediaCodec.createDecoderByType(mime)
        dec.configure(trackFormat, null, null, 0)
        dec.start()
        decoder = dec
        val outputMIME = "audio/mp4a-latm"
        val outFmt = MediaFormat.createAudioFormat(outputMIME, TARGET_SAMPLE_RATE, TARGET_CHANNELS)
        outFmt.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE)
        outFmt.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        // Caps the size of each encoder input buffer, which in turn limits how much PCM
        // feedEncoder can write per buffer.
        outFmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384)
        val enc = MediaCodec.createEncoderByType(outputMIME)
        enc.configure(outFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        enc.start()
        encoder = enc
        // Initialize resample state with actual source params
        val s = resampleState
        // Resetting prev and phase ensures no interpolation state from an earlier configuration is
        // blended into the new stream.
        s.srcRate = srcRate
        s.channelCount = srcChannels
        s.prev = null
        s.phase = 0.0
    }

    /**
     * Handles one decoder output per call: a format change updates the conversion parameters,
     * while a data buffer is copied out, converted and stored as pendingData; returns true when
     * anything was handled.
     */
    private fun drainDecoder(): Boolean {
        val dec = decoder ?: return false
        val idx = dec.dequeueOutputBuffer(bufferInfo, 0)
        if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            val newFormat = dec.outputFormat
            // Only the resample state follows the decoder's new output format
            val s = resampleState
            s.srcRate = MediaUtils.getIntOrDefault(newFormat, MediaFormat.KEY_SAMPLE_RATE, srcRate)
            s.channelCount = MediaUtils.getIntOrDefault(newFormat, MediaFormat.KEY_CHANNEL_COUNT, srcChannels)
            // Clearing the carried frame and phase restarts interpolation for the new format
            // instead of mixing samples across it.
            s.prev = null
            s.phase = 0.0
            return true
        } else if (idx >= 0) {
            val isEos = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
            // A buffer with size 0, such as a bare end-of-stream buffer, is released without
            // touching pendingData.
            val outputBuffer = if (bufferInfo.size > 0) dec.getOutputBuffer(idx) else null
            if (outputBuffer != null) {
                outputBuffer.position(bufferInfo.offset)
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                // The PCM is copied into a heap buffer so the codec buffer can be released at
                // once; little-endian order matches how the samples are read as shorts below.
                val inBuf = ByteBuffer.allocate(bufferInfo.size).order(ByteOrder.LITTLE_ENDIAN)
                inBuf.put(outputBuffer)
                inBuf.flip()
                dec.releaseOutputBuffer(idx, false)

                // Channel/rate conversion using pre-allocated resampleState
                val srcChannels = resampleState.channelCount
                // Conversion runs in two stages, channels first and then rate, so the resampler
                // always works on interleaved stereo.
                val needChannelConvert = srcChannels != TARGET_CHANNELS
                val needResample = resampleState.srcRate != TARGET_SAMPLE_RATE
                if (needChannelConvert || needResample) {
                    var data = inBuf
                    if (needChannelConvert) {
                        val shortBuf = data.asShortBuffer()
                        val srcLen = shortBuf.remaining()
                        val src = ShortArray(srcLen)
                        shortBuf.get(src)

                        // Any trailing samples that do not fill a whole frame are dropped; for
                        // example, 1001 shorts with 2 channels gives 500 frames.
                        val srcFrames = srcLen / srcChannels
                        val dstLen = srcFrames * TARGET_CHANNELS
                        val dst = ShortArray(dstLen)

                        if (srcChannels == 2) {
                            System.arraycopy(src, 0, dst, 0, srcLen)
                        } else if (srcChannels == 1) {
                            // Mono is duplicated into both channels, so a sample of 1000 becomes
                            // the pair 1000, 1000.
                            for (f in 0 until srcFrames) {
                                val s = src[f]
                                val di = f * 2
                                dst[di] = s
                                dst[di + 1] = s
                            }
                        } else if (srcChannels > 2) {
                            // Surround matrix downmix (L+C*0.7071+Ls*0.7071 etc.)
                            for (f in 0 until srcFrames) {
                                // Channels at indices 0 and 1 form the base left and right; the
                                // remaining channels are added with the weights below.
                                val si = f * srcChannels
                                var l = src[si].toFloat()
                                var r = src[si + 1].toFloat()
                                if (srcChannels == 4) {
                                    l += src[si + 2] * 0.7071f
                                    r += src[si + 3] * 0.7071f
                                } else if (srcChannels == 5) {
                                    l += src[si + 2] * 0.7071f + src[si + 3] * 0.7071f
                                    r += src[si + 2] * 0.7071f + src[si + 4] * 0.7071f
                                } else if (srcChannels == 6) {
                                    // With 6 channels, index 2 is weighted 0.7071 and index 3 is
                                    // weighted 0.5 into both sides, while index 4 goes only to the
                                    // left and index 5 only to the right, each at 0.7071.
                                    l += src[si + 2] * 0.7071f + src[si + 3] * 0.5f + src[si + 4] * 0.7071f
                                    r += src[si + 2] * 0.7071f + src[si + 3] * 0.5f + src[si + 5] * 0.7071f
                                } else if (srcChannels == 8) {
                                    l += src[si + 2] * 0.7071f + src[si + 3] * 0.5f + src[si + 4] * 0.7071f + src[si + 6] * 0.7071f
                                    r += src[si + 2] * 0.7071f + src[si + 3] * 0.5f + src[si + 5] * 0.7071f + src[si + 7] * 0.7071f
                                } else {
                                    // For other counts above 2, each extra channel is weighted
                                    // 0.7071, with even indices going to the left and odd indices
                                    // to the right.
                                    for (ch in 2 until srcChannels) {
                                        val s = src[si + ch] * 0.7071f
                                        if (ch % 2 == 0) l += s else r += s
                                    }
                                }
                                // The weighted sums can exceed the 16-bit range, so they are
                                // clamped before narrowing; for example, 30000 + 10000 * 0.7071 =
                                // 37071 becomes 32767.
                                dst[f * 2] = l.coerceIn(-32768f, 32767f).toInt().toShort()
                                dst[f * 2 + 1] = r.coerceIn(-32768f, 32767f).toInt().toShort()
                            }
                        } else {
                            val nc = srcChannels.coerceAtMost(TARGET_CHANNELS)
                            for (f in 0 until srcFrames) {
                                val si = f * srcChannels
                                val di = f * TARGET_CHANNELS
                                for (c in 0 until nc) dst[di + c] = src[si + c]
                            }
                        }
                        // The converted stereo samples are packed back into a little-endian byte
                        // buffer with position 0 and the limit at its byte length, which is the
                        // form feedEncoder consumes.
                        data = ByteBuffer.allocate(dstLen * 2).order(ByteOrder.LITTLE_ENDIAN)
                        data.asShortBuffer().put(dst, 0, dstLen)
                        data.position(0)
                        data.limit(dstLen * 2)
                    }
                    if (needResample) {
                        val resampleSrcRate = resampleState.srcRate
                        val frames = data.asShortBuffer().remaining() / TARGET_CHANNELS
                        // A chunk with no whole frame has nothing to interpolate, but its
                        // end-of-stream flag must still reach the encoder.
                        if (frames == 0) { pendingData = data; pendingIsEos = isEos; if (isEos) { decoderEos = true; endOfStreamSent = true }; return true }
                        val shortData = ShortArray(frames * TARGET_CHANNELS)
                        data.asShortBuffer().get(shortData)
                        val ch = TARGET_CHANNELS

                        // Linear interpolation between neighbouring frames; the last frame of
                        // each chunk is kept in prev for the start of the next chunk
                        if (resampleState.prev == null) {
                            resampleState.prev = ShortArray(ch)
                            for (c in 0 until ch) resampleState.prev!![c] = shortData[c]
                        }
                        // Source frames advanced per output frame; at 48000 Hz the ratio is about
                        // 1.0884.
                        val ratio = resampleSrcRate.toDouble() / TARGET_SAMPLE_RATE
                        // This sizes the output with one spare frame; the loop below fills oi, and
                        // the array is trimmed to that length afterwards.
                        val outCount = ((frames.toDouble() - resampleState.phase) / ratio + 1).toInt()
                        val output = ShortArray(outCount * ch)
                        val prev = resampleState.prev!!
                        var phase = resampleState.phase
                        var oi = 0
                        // Example at 48000 Hz with 1024 frames and phase 0: phases 0, 1.088, and
                        // so on up to about 1023.1 give 941 output frames, leaving about 0.2
                        // carried into the next chunk.
                        while (phase < frames) {
                            val i = phase.toInt(); val frac = (phase - i).toFloat()
                            for (c in 0 until ch) {
                                // Each output interpolates between frame i-1 and frame i, using
                                // the previous chunk's last frame when i is 0, so chunks join
                                // without a gap.
                                val s0 = if (i == 0) prev[c] else shortData[(i - 1) * ch + c]
                                val s1 = shortData[i * ch + c]
                                output[oi++] = (s0 + (s1 - s0) * frac).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                            }
                            phase += ratio
                        }
                        // Keeping the overshoot past the chunk end makes the output spacing
                        // continuous across chunk boundaries.
                        resampleState.phase = phase - frames
                        val trimmed = output.copyOf(oi)
                        // Saves this chunk's last frame as the left neighbour for the next chunk's
                        // first interpolation.
                        for (c in 0 until ch) prev[c] = shortData[(frames - 1) * ch + c]
                        data = ByteBuffer.allocate(trimmed.size * 2).order(ByteOrder.LITTLE_ENDIAN)
                        data.asShortBuffer().put(trimmed, 0, trimmed.size)
                        data.position(0)
                        data.limit(trimmed.size * 2)
                    }
                    // Stores the converted chunk in place of any earlier pendingData, which is
                    // only safe because the caller drains the decoder after the previous chunk was
                    // used up.
                    pendingData = data
                } else {
                    pendingData = inBuf
                }
                pendingIsEos = isEos
            } else {
                // A buffer with no data is still returned to the codec so it is not held.
                dec.releaseOutputBuffer(idx, false)
            }
            // When the decoder ends, endOfStreamSent lets either feedEncoder or transcodeStep pass
            // the end of stream on to the encoder.
            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                decoderEos = true
                endOfStreamSent = true
            }
            return true
        }
        return false
    }

    /**
     * Copies pendingData into as many free encoder input buffers as are available now, without
     * blocking, and returns true if at least one was queued.
     */
    private fun feedEncoder(): Boolean {
        val data = pendingData ?: return false
        val enc = encoder ?: return false
        var dirty = false
        while (data.hasRemaining()) {
            val isEos = pendingIsEos
            val idx = enc.dequeueInputBuffer(0)
            if (idx < 0) break
            val buf = enc.getInputBuffer(idx) ?: break
            buf.clear()
            // Writes only whole stereo frames of 4 bytes; for example, 4098 pending bytes with
            // 4096 bytes of space gives 4096, and 3 pending bytes gives 0, which stops the loop.
            val toWrite = (minOf(data.remaining(), buf.remaining()) / 4) * 4
            if (toWrite == 0) break
            // Temporarily narrows data's limit so put copies exactly toWrite bytes, then restores
            // it so the rest stays pending.
            val limit = data.limit(); data.limit(data.position() + toWrite)
            buf.put(data); data.limit(limit)
            // The end-of-stream flag rides on the buffer that empties a chunk marked as last, so
            // no separate empty buffer is needed in that case.
            val flag = if (!data.hasRemaining() && isEos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
            enc.queueInputBuffer(idx, 0, toWrite, pts * 1_000_000L / TARGET_SAMPLE_RATE, flag)
            if (flag == MediaCodec.BUFFER_FLAG_END_OF_STREAM) endOfStreamSent = false
            // Each stereo frame is 4 bytes, so 4096 bytes advance pts by 1024 frames, about 23.2
            // ms at 44100 Hz.
            pts += (toWrite / (2 * TARGET_CHANNELS)).toLong()
            dirty = true
        }
        return dirty
    }

    /**
     * Pulls up to ten encoder outputs per call, posting encoded frames to the target's handler,
     * and stops early when the encoder has nothing ready or reports end of stream.
     */
    private fun drainEncoder(): Boolean {
        val enc = encoder ?: return false
        var dirty = false
        var i = 0
        while (i < 10) {
            val idx = enc.dequeueOutputBuffer(encInfo, 0)
            if (idx == MediaCodec.INFO_TRY_AGAIN_LATER) break
            // The encoder's output format is posted as a TrackStartPoster to the target's handler
            // when the encoder reports it.
            if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val fmt = enc.outputFormat
                val transcoder = listener.target
                val h = transcoder.customHandler
                try {
                    h.post(TrackStartPoster(transcoder, fmt, 0))
                } catch (_: Throwable) {
                }
                dirty = true
            } else if (idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // no-op
            } else if (idx >= 0) {
                val outBuffer = enc.getOutputBuffer(idx)
                if (outBuffer == null) {
                    enc.releaseOutputBuffer(idx, false)
                } else {
                    val isEos = (encInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                    // Buffers that are empty and not the end are just released; an empty
                    // end-of-stream buffer still marks the encoder as finished.
                    if (encInfo.size != 0 || isEos) {
                        if (encInfo.size > 0) {
                            outBuffer.position(encInfo.offset)
                            outBuffer.limit(encInfo.offset + encInfo.size)
                            // The encoded bytes are copied into a new direct buffer with offset 0
                            // because the codec buffer is released right after, while the frame is
                            // consumed later on another handler.
                            val byteBuffer = ByteBuffer.allocateDirect(encInfo.size)
                            byteBuffer.put(outBuffer)
                            byteBuffer.flip()
                            val copiedInfo = MediaCodec.BufferInfo()
                            copiedInfo.set(0, encInfo.size, encInfo.presentationTimeUs, encInfo.flags)
                            val tsMs = copiedInfo.presentationTimeUs / 1000
                            avSyncer.audioTimeUs.set(tsMs)
                            val transcoder = listener.target
                            val frame = EncodedFrame(
                                byteBuffer,
                                copiedInfo,
                                false,
                                TrackType.AUDIO,
                                tsMs
                            )
                            val h = transcoder.customHandler
                            try {
                                h.post(TranscodeTask(frame, transcoder, 0))
                            } catch (_: Throwable) {
                            }
                            dirty = true
                            // Only real encoded data refreshes the watchdog time checked at the
                            // start of transcodeStep.
                            lastOutputTime = SystemClock.elapsedRealtime()
                        }
                        enc.releaseOutputBuffer(idx, false)
                        if (isEos) {
                            encoderEos = true
                        }
                    } else {
                        enc.releaseOutputBuffer(idx, false)
                    }
                }
                // Once the encoder has ended, no more outputs are read; the next transcodeStep
                // posts the final empty frame.
                if (encoderEos) return dirty
            } else {
                // Other negative codes from dequeueOutputBuffer end this drain round.
                return dirty
            }
            i++
        }
        return dirty
    }

    /**
     * Each stop and release is guarded separately, so a failure in one still lets the others run;
     * the codec fields are nulled so later steps find no codec and skip codec work.
     */
    fun releaseCodecs() {
        try {
            decoder?.stop()
        } catch (_: Throwable) {
        }
        try {
            decoder?.release()
        } catch (_: Throwable) {
        }
        decoder = null
        try {
            encoder?.stop()
        } catch (_: Throwable) {
        }
        try {
            encoder?.release()
        } catch (_: Throwable) {
        }
        encoder = null
        try {
            extractor.release()
        } catch (_: Throwable) {
        }
    }

    /**
     * Output targets shared by the encoder format, the channel downmix, the resampler and the
     * pts-to-microsecond conversion.
     */
    private companion object {
        const val TARGET_SAMPLE_RATE = 44100
        const val TARGET_CHANNELS = 2
        const val AUDIO_BITRATE = 64000
    }
}
