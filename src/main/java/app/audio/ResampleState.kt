/*
 * Carries resampling state from one decoded PCM chunk to the next.
 */
package app.audio

/**
 * Source rate and channel count of the decoded PCM, the previous chunk's last frame and the
 * fractional read position carried between chunks.
 */
class ResampleState {
    var srcRate = 0
    var channelCount = 0
    var prev: ShortArray? = null
    var phase = 0.0
}
