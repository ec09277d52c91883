/*
 * Muxes video and optional audio into an MP4 by polling: start() runs writeStep, which reposts
 * itself on handler every 5 ms. Producers push frames into primarySamples and secondarySamples;
 * once the muxer has every expected track it is started and each step writes whatever is queued.
 * The muxer is stopped and the owner told once both tracks reach end of stream, or on any error.
 */
package app.audio

import album.media.EncodedFrame
import album.media.TrackType
import android.media.MediaFormat
import android.media.MediaMuxer
import app.transcode.TranscodeListener

/**
 * Writes the transcoded frames into an MP4 at the output path, on the thread of [handler]. Frames
 * queue up (app.tasks.DispatchRunnable kind 8) until every expected track has been added; then
 * each queue is written in order until both tracks have sent their end-of-stream frame.
 */
class Remuxer(outputPath: String) {
    /**
     * Thread writeStep reposts itself on; while null, only the step run by start() happens.
     */
    var handler: MessageHandler? = null

    /**
     * Told when remuxing ends; MediaTranscoder.finish clears it.
     */
    var owner: TranscodeListener? = null
    var stopped = false
    /**
     * Video frames waiting to be written to videoTrack; secondarySamples holds audio for
     * audioTrack.
     */
    val primarySamples = ArrayDeque<EncodedFrame>()
    val secondarySamples = ArrayDeque<EncodedFrame>()
    private val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private var withAudio = false
    /**
     * Stays -1 until addTrack registers the track with the muxer.
     */
    private var videoTrack = -1
    private var audioTrack = -1
    private var started = false
    private var videoEos = false
    private var audioEos = false

    /**
     * Starts writing; without audio only the video track is waited for.
     */
    fun start(owner: TranscodeListener, withAudio: Boolean) {
        this.owner = owner
        this.withAudio = withAudio
        writeStep()
    }

    fun addTrack(format: MediaFormat, type: TrackType) {
        // Tracks that arrive after stop or finish are ignored.
        if (stopped) return
        if (type == TrackType.VIDEO) {
            // The source's rotation rides on the video format and becomes the file's orientation.
            if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION))
            }
            videoTrack = muxer.addTrack(format)
        } else {
            audioTrack = muxer.addTrack(format)
        }
    }

    private fun writeStep() {
        if (stopped) return
        try {
            // MediaMuxer needs all tracks before start; frames just stay queued until then.
            if (!started && videoTrack >= 0 && (!withAudio || audioTrack >= 0)) {
                muxer.start()
                started = true
            }
            if (started) {
                // The || keeps an end of stream once seen, since a later drain of an empty queue
                // returns false.
                videoEos = drain(primarySamples, videoTrack) || videoEos
                if (withAudio) audioEos = drain(secondarySamples, audioTrack) || audioEos
                if (videoEos && (!withAudio || audioEos)) {
                    finish(true)
                    return
                }
            }
            handler?.postDelayed({ writeStep() }, 5)
        } catch (e: Throwable) {
            finish(false)
        }
    }

    /**
     * Writes the queued frames of one track; true once its end-of-stream frame has come.
     */
    private fun drain(queue: ArrayDeque<EncodedFrame>, track: Int): Boolean {
        while (true) {
            val frame = queue.removeFirstOrNull() ?: return false
            // Frames queued after the end-of-stream frame are never written.
            if (frame.isEndOfStream) return true
            muxer.writeSampleData(track, frame.data, frame.bufferInfo)
        }
    }

    /**
     * Ends remuxing, the file being complete only on success, and tells the owner.
     */
    fun finish(success: Boolean) {
        // Only the first call reports, so the owner hears once.
        if (stopped) return
        stopped = true
        // stop runs only on success, and a failing stop still reports the file as incomplete.
        val complete = success && try {
            muxer.stop()
            true
        } catch (_: Throwable) {
            false
        }
        owner?.done(complete)
    }

    fun release() {
        // Marks the remuxer stopped so a step still queued returns at once; the owner is not told.
        stopped = true
        primarySamples.clear()
        secondarySamples.clear()
        try {
            muxer.release()
        } catch (_: Throwable) {
        }
    }
}
