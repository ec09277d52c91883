/*
 * Transcodes one video track a step at a time. initCodecs sets up a decoder and an H.264 encoder,
 * then each runStep, reposted on handler, feeds extractor samples to the decoder, takes at most
 * one decoded frame into a dense I420 array and scales it, passes it to the encoder and drains the
 * encoder. pendingFrame is the only hand-off between decoder and encoder. Encoded frames and the
 * output format go to the MediaTranscoder's customHandler, and frame times go to avSyncer.
 */
package app.audio

import album.media.EncodedFrame
import album.media.MediaTranscoder
import album.media.TrackStartPoster
import album.media.TrackType
import album.media.TranscodeTask
import album.media.VideoCompressionConfig
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.SystemClock
import app.bridge2.TaggedAdapter
import media.MediaUtils
import sync.AvSyncer
import java.nio.ByteBuffer

/**
 * Video transcoder: decodes the video track of [extractor] to YUV 4:2:0 frames, scales them so the
 * short side is at most the config's targetShortSide and encodes them to H.264 at its bitrate.
 * Like AudioTranscoder it runs one step at a time on [handler]'s thread and hands the encoded
 * frames to the MediaTranscoder.
 */
class VideoTranscoder(
    private val extractor: MediaExtractor,
    private val config: VideoCompressionConfig?,
    private val avSyncer: AvSyncer,
) {
    /**
     * Thread the steps are posted on; while null, runStep does its work but schedules nothing
     * further.
     */
    var handler: MessageHandler? = null
    /**
     * Its target is cast to MediaTranscoder on every step, and failures are reported through it.
     */
    lateinit var listener: TaggedAdapter

    /**
     * Error message of a failed initCodecs, reported when the transcode starts.
     */
    var errorMessage: String? = null

    // elapsedRealtime of the last encoded frame, used for stall detection
    var lastOutputTimeMs = 0L
    private var decoder: MediaCodec? = null
    private var encoder: MediaCodec? = null
    /**
     * Set once the extractor has no more samples and end of stream has been queued to the decoder.
     */
    private var inputEos = false
    /**
     * Set when decoder output carries end of stream; no decoded frames are taken after it.
     */
    private var decoderEos = false
    /**
     * Set when encoder output carries end of stream; the next step then only posts the empty
     * frame.
     */
    private var encoderEos = false
    private val bufferInfo = MediaCodec.BufferInfo()
    private val encInfo = MediaCodec.BufferInfo()
    /**
     * Copied onto the encoder's output format so the remuxer can set the file's orientation.
     */
    private var rotation = 0
    private var srcWidth = 0
    private var srcHeight = 0

    // Layout of the decoder's output buffers, from its output format
    private var stride = 0
    /**
     * Rows counted before the chroma data in a decoder buffer; defaults to the picture height.
     */
    private var sliceHeight = 0
    /**
     * True only for COLOR_FormatYUV420SemiPlanar output, with U and V interleaved; any other
     * format is read as planar.
     */
    private var semiPlanar = false
    private var dstWidth = 0
    private var dstHeight = 0

    /**
     * A scaled I420 frame waiting for an encoder input buffer; pendingEos sends end of stream with
     * it (or alone).
     */
    private var pendingFrame: ByteArray? = null
    private var pendingTimeUs = 0L
    private var pendingEos = false

    /**
     * Until this has run, decoder and encoder are null and every step stage returns false.
     */
    fun initCodecs() {
        val trackIndex = MediaUtils.findTrackByMimePrefix(extractor, "video/")
        if (trackIndex < 0) {
            throw IllegalStateException("No video track found in extractor")
        }
        extractor.selectTrack(trackIndex)
        val trackFormat = extractor.getTrackFormat(trackIndex)
        val mime = trackFormat.getString(MediaFormat.KEY_MIME) ?: "video/unknown"
        srcWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH)
        srcHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT)
        // Until the decoder reports its output format, the buffer layout is taken as dense at the
        // source size.
        stride = srcWidth
        sliceHeight = srcHeight
        rotation = MediaUtils.getIntOrDefault(trackFormat, MediaFormat.KEY_ROTATION, 0)
        // 1920x1080 with a target of 720 gives 1280x720; both sides are kept even for 4:2:0.
        val shortSide = minOf(srcWidth, srcHeight)
        val target = config?.targetShortSide ?: shortSide
        // Only shrinks: a target of 0 or less, or one at or above the short side, keeps the source
        // size.
        val scale = if (target in 1 until shortSide) target.toDouble() / shortSide else 1.0
        // Clearing bit 0 rounds down to even, e.g. 1281 becomes 1280, so both chroma planes have
        // whole sizes.
        dstWidth = (srcWidth * scale).toInt() and 1.inv()
        dstHeight = (srcHeight * scale).toInt() and 1.inv()
        // getInteger throws when the track has no frame rate, and 30 is used then.
        val frameRate = runCatching { trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE) }.getOrDefault(30)
        // Asks the decoder for flexible YUV 4:2:0 so its output can be read as an Image.
        trackFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, YUV_FLEXIBLE)
        val dec = MediaCodec.createDecoderByType(mime)
        // With no output surface, decoded frames stay in codec buffers for the CPU copy in
        // readFrame.
        dec.configure(trackFormat, null, null, 0)
        dec.start()
        decoder = dec
        val outFmt = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, dstWidth, dstHeight)
        outFmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, YUV_FLEXIBLE)
        outFmt.setInteger(MediaFormat.KEY_BIT_RATE, config?.videoBitrate ?: DEFAULT_BITRATE)
        outFmt.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        outFmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        val enc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        enc.configure(outFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        enc.start()
        encoder = enc
    }

    /**
     * Each stage runs once per step in pipeline order; with or, later stages run whether or not
     * earlier ones made progress.
     */
    fun runStep() {
        try {
            val transcoder = listener.target as MediaTranscoder
            // After the encoder's end of stream an empty video frame goes to the transcoder and no
            // further step is scheduled.
            if (encoderEos) {
                try {
                    transcoder.customHandler.post(TranscodeTask(EncodedFrame.EMPTY_VIDEO_FRAME, transcoder, 1))
                } catch (_: Throwable) {
                }
                return
            }
            // More than 15,000 ms since the last frame with data ends the transcode through the
            // catch below.
            val stuckMs = SystemClock.elapsedRealtime() - lastOutputTimeMs
            if (stuckMs > 15_000) {
                throw IllegalStateException("Video encoder stuck: no output for ${stuckMs}ms")
            }
            var dirty = false
            if (!inputEos) dirty = feedDecoder()
            // The decoder is drained only when the single pending slot is empty and no end of
            // stream waits to be sent.
            if (pendingFrame == null && !pendingEos && !decoderEos) dirty = drainDecoder() or dirty
            dirty = feedEncoder() or dirty
            dirty = drainEncoder(transcoder) or dirty
            // As in AudioTranscoder: reposted at once after progress, else retried after 1 ms.
            val h = handler ?: return
            try {
                if (dirty) h.post(VideoStartTask(this, 2)) else h.postDelayed(VideoStartTask(this, 1), 1)
            } catch (_: Throwable) {
            }
        } catch (e: Throwable) {
            // A failure is reported once and no further step is posted.
            if (this::listener.isInitialized) listener.reportError(e.message ?: "Unknown error")
        }
    }

    private fun feedDecoder(): Boolean {
        val dec = decoder ?: return false
        val idx = dec.dequeueInputBuffer(0)
        if (idx < 0) return false
        val buf = dec.getInputBuffer(idx) ?: return false
        val n = extractor.readSampleData(buf, 0)
        // A negative read means the extractor has no more samples.
        if (n < 0) {
            dec.queueInputBuffer(idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            inputEos = true
        } else {
            dec.queueInputBuffer(idx, 0, n, extractor.sampleTime, 0)
            extractor.advance()
        }
        return true
    }

    private fun drainDecoder(): Boolean {
        val dec = decoder ?: return false
        val idx = dec.dequeueOutputBuffer(bufferInfo, 0)
        // A format change gives the real buffer layout; stride and slice height fall back to width
        // and height when missing.
        if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            val format = dec.outputFormat
            stride = MediaUtils.getIntOrDefault(format, MediaFormat.KEY_STRIDE, MediaUtils.getIntOrDefault(format, MediaFormat.KEY_WIDTH, srcWidth))
            sliceHeight = MediaUtils.getIntOrDefault(format, MediaFormat.KEY_SLICE_HEIGHT, MediaUtils.getIntOrDefault(format, MediaFormat.KEY_HEIGHT, srcHeight))
            semiPlanar = MediaUtils.getIntOrDefault(format, MediaFormat.KEY_COLOR_FORMAT, 0) ==
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            return true
        }
        if (idx < 0) return false
        // A zero-size buffer yields no frame, but its flags are still checked for end of stream.
        if (bufferInfo.size > 0) {
            pendingFrame = scaleFrame(readFrame(dec, idx))
            pendingTimeUs = bufferInfo.presentationTimeUs
        }
        dec.releaseOutputBuffer(idx, false)
        // pendingEos is set together with the last frame, so feedEncoder sends both in one input
        // buffer.
        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decoderEos = true
            pendingEos = true
        }
        return true
    }

    /**
     * Reads the srcWidth x srcHeight picture of decoder output [idx] into a dense I420 array,
     * through its Image where the codec offers one, else from its buffer's stride and layout.
     */
    private fun readFrame(dec: MediaCodec, idx: Int): ByteArray {
        // Allocated at the source size; when neither an Image nor a buffer is available it comes
        // back all zeros.
        val frame = ByteArray(frameSize(srcWidth, srcHeight))
        val image = dec.getOutputImage(idx)
        if (image != null) {
            // Chroma crop coordinates are halved, e.g. crop left 16 with pixel stride 2 starts U
            // at byte 16 of its row.
            val crop = image.cropRect
            for (p in 0 until 3) {
                val s = if (p == 0) 0 else 1
                val plane = image.planes[p]
                val offset = (crop.top shr s) * plane.rowStride + (crop.left shr s) * plane.pixelStride
                copyPlane(frame, planeStart(p, srcWidth, srcHeight), srcWidth shr s, srcHeight shr s,
                    plane.buffer, offset, plane.rowStride, plane.pixelStride, false)
            }
            // Closing hands the Image back before the output buffer is released.
            image.close()
            return frame
        }
        val buf = dec.getOutputBuffer(idx) ?: return frame
        // Chroma starts after sliceHeight luma rows, e.g. stride 1920 and slice height 1088 put it
        // 2,088,960 bytes past the buffer offset.
        val chroma = bufferInfo.offset + stride * sliceHeight
        copyPlane(frame, 0, srcWidth, srcHeight, buf, bufferInfo.offset, stride, 1, false)
        for (p in 1..2) {
            // NV12 interleaves U and V at the luma stride; I420 has a U plane, then a V plane.
            val start = planeStart(p, srcWidth, srcHeight)
            if (semiPlanar) {
                // In NV12 U sits at even bytes and V right after, so p - 1 picks the byte and the
                // pixel stride is 2.
                copyPlane(frame, start, srcWidth / 2, srcHeight / 2, buf, chroma + p - 1, stride, 2, false)
            } else {
                // In planar layout the V plane follows a U plane of (stride/2) x (sliceHeight/2)
                // bytes.
                val offset = chroma + (p - 1) * (stride / 2) * (sliceHeight / 2)
                copyPlane(frame, start, srcWidth / 2, srcHeight / 2, buf, offset, stride / 2, 1, false)
            }
        }
        return frame
    }

    private fun scaleFrame(src: ByteArray): ByteArray {
        if (srcWidth == dstWidth && srcHeight == dstHeight) return src
        val dst = ByteArray(frameSize(dstWidth, dstHeight))
        for (p in 0 until 3) {
            val s = if (p == 0) 0 else 1
            scalePlane(src, planeStart(p, srcWidth, srcHeight), srcWidth shr s, srcHeight shr s,
                dst, planeStart(p, dstWidth, dstHeight), dstWidth shr s, dstHeight shr s)
        }
        return dst
    }

    private fun feedEncoder(): Boolean {
        val enc = encoder ?: return false
        val frame = pendingFrame
        // Nothing to send: no pending frame and no end of stream.
        if (frame == null && !pendingEos) return false
        val idx = enc.dequeueInputBuffer(0)
        if (idx < 0) return false
        if (frame != null) {
            // An input Image exposes the encoder's own plane layout, so the dense planes are
            // written through its strides.
            val image = enc.getInputImage(idx)
            if (image != null) {
                for (p in 0 until 3) {
                    val s = if (p == 0) 0 else 1
                    val plane = image.planes[p]
                    copyPlane(frame, planeStart(p, dstWidth, dstHeight), dstWidth shr s, dstHeight shr s,
                        plane.buffer, 0, plane.rowStride, plane.pixelStride, true)
                }
            } else {
                val buf = enc.getInputBuffer(idx) ?: return false
                buf.clear()
                buf.put(frame)
            }
        }
        // With pendingEos the buffer carries end of stream, either with the last frame or alone
        // with size 0.
        val flags = if (pendingEos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
        enc.queueInputBuffer(idx, 0, frame?.size ?: 0, pendingTimeUs, flags)
        pendingFrame = null
        pendingEos = false
        return true
    }

    private fun drainEncoder(transcoder: MediaTranscoder): Boolean {
        val enc = encoder ?: return false
        var dirty = false
        // Takes every output ready now; the return value says whether anything was taken.
        while (true) {
            val idx = enc.dequeueOutputBuffer(encInfo, 0)
            // The output format goes to the transcoder as the video track's start, ahead of every
            // frame on the same handler.
            if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val fmt = enc.outputFormat
                // Remuxer.addTrack reads this key from the video format and sets it as the file's
                // orientation hint.
                fmt.setInteger(MediaFormat.KEY_ROTATION, rotation)
                try {
                    transcoder.customHandler.post(TrackStartPoster(transcoder, fmt, 1))
                } catch (_: Throwable) {
                }
                dirty = true
                continue
            }
            if (idx < 0) return dirty
            val outBuffer = enc.getOutputBuffer(idx)
            val isEos = (encInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
            if (outBuffer != null && encInfo.size > 0) {
                outBuffer.position(encInfo.offset)
                outBuffer.limit(encInfo.offset + encInfo.size)
                // Copied because the codec buffer is released right after posting.
                val data = ByteBuffer.allocateDirect(encInfo.size)
                data.put(outBuffer)
                data.flip()
                val copiedInfo = MediaCodec.BufferInfo()
                // Offset 0 because the copy starts its own buffer; size, time and flags stay the
                // codec's.
                copiedInfo.set(0, encInfo.size, encInfo.presentationTimeUs, encInfo.flags)
                // Presentation time divided by 1000: 2,500,000 gives 2500, the value videoTimeUs
                // and the frame receive.
                val tsMs = copiedInfo.presentationTimeUs / 1000
                avSyncer.videoTimeUs.set(tsMs)
                val frame = EncodedFrame(data, copiedInfo, false, TrackType.VIDEO, tsMs)
                try {
                    transcoder.customHandler.post(TranscodeTask(frame, transcoder, 1))
                } catch (_: Throwable) {
                }
                // Only frames with data reset the stall timer checked at the top of runStep.
                lastOutputTimeMs = SystemClock.elapsedRealtime()
            }
            enc.releaseOutputBuffer(idx, false)
            dirty = true
            // Draining stops at the end-of-stream buffer; from then on runStep takes its
            // encoderEos branch.
            if (isEos) {
                encoderEos = true
                // With the video done, the audio side no longer waits for it.
                avSyncer.videoTimeUs.set(Long.MAX_VALUE)
                return dirty
            }
        }
    }

    /**
     * Each release is guarded on its own; the extractor is released too.
     */
    fun release() {
        // Each codec is stopped before it is released, and a failure in either call does not keep
        // the next codec from being released.
        for (codec in listOfNotNull(decoder, encoder)) {
            try {
                codec.stop()
            } catch (_: Throwable) {
            }
            try {
                codec.release()
            } catch (_: Throwable) {
            }
        }
        decoder = null
        encoder = null
        try {
            extractor.release()
        } catch (_: Throwable) {
        }
    }

    private companion object {
        const val YUV_FLEXIBLE = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
        /**
         * Bits per second used when config?.videoBitrate gives null.
         */
        const val DEFAULT_BITRATE = 2_500_000

        /**
         * Bytes of a dense I420 frame: 1920x1080 gives 2,073,600 of luma plus 2 x 960 x 540 of
         * chroma, 3,110,400 in all.
         */
        fun frameSize(w: Int, h: Int) = w * h + 2 * (w / 2) * (h / 2)

        // Start of plane p (Y, U, V) in a dense I420 frame of w x h.
        fun planeStart(p: Int, w: Int, h: Int) = if (p == 0) 0 else w * h + (p - 1) * (w / 2) * (h / 2)

        /**
         * Copies a w x h plane between a dense array and a buffer with the given strides.
         */
        fun copyPlane(
            dense: ByteArray, densePos: Int, w: Int, h: Int,
            buf: ByteBuffer, offset: Int, rowStride: Int, pixelStride: Int, toBuffer: Boolean,
        ) {
            // Buffer rows start at offset + y * rowStride and dense rows at y * w; absolute get
            // and put leave the buffer position unchanged.
            for (y in 0 until h) {
                var i = offset + y * rowStride
                var d = densePos + y * w
                for (x in 0 until w) {
                    if (toBuffer) buf.put(i, dense[d]) else dense[d] = buf.get(i)
                    i += pixelStride
                    d++
                }
            }
        }

        /**
         * Bilinear resize of one plane.
         */
        fun scalePlane(src: ByteArray, so: Int, sw: Int, sh: Int, dst: ByteArray, doff: Int, dw: Int, dh: Int) {
            val xr = sw.toFloat() / dw
            val yr = sh.toFloat() / dh
            for (y in 0 until dh) {
                val fy = ((y + 0.5f) * yr - 0.5f).coerceIn(0f, (sh - 1).toFloat())
                val y0 = fy.toInt()
                val y1 = minOf(y0 + 1, sh - 1)
                val wy = fy - y0
                for (x in 0 until dw) {
                    // Centers are aligned: at ratio 1.5, x 0 maps to 0.25, blending 75% of column
                    // 0 with 25% of column 1; edges are clamped.
                    val fx = ((x + 0.5f) * xr - 0.5f).coerceIn(0f, (sw - 1).toFloat())
                    val x0 = fx.toInt()
                    val x1 = minOf(x0 + 1, sw - 1)
                    val wx = fx - x0
                    val top = pixel(src, so + y0 * sw + x0) * (1 - wx) + pixel(src, so + y0 * sw + x1) * wx
                    val bottom = pixel(src, so + y1 * sw + x0) * (1 - wx) + pixel(src, so + y1 * sw + x1) * wx
                    dst[doff + y * dw + x] = (top + (bottom - top) * wy + 0.5f).toInt().toByte()
                }
            }
        }

        fun pixel(a: ByteArray, i: Int) = (a[i].toInt() and 0xFF).toFloat()
    }
}
