/*
 * Ties one encoding run to its recording thread. finish stops the container writer if one is set,
 * and fail reports the exception through that thread's listener.
 */
package media.encoder

import recording.AudioRecordingThread

/**
 * One MediaCodec encoding run of a recording, driven by CodecCallback.
 */
class CodecSession(val recordingThread: AudioRecordingThread) {
    var wrapper: ContainerWriter? = null
    var trackIndex = -1
    var inputBufferIndex = -1

    fun feedInput() {}

    fun finish() {
        wrapper?.stop()
    }

    fun fail(e: Exception) {
        recordingThread.listener.onError(e)
    }
}
