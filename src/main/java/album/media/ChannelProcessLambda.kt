package album.media

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import kotlinx.coroutines.channels.Channel

/**
 * Binds a fixed set of arguments to processChannel, so the work can be started later as one
 * suspend call.
 */
internal class ChannelProcessLambda(
    private val processor: MediaCompressor,
    private val channel: Channel<EncodedFrame>,
    private val quality: CompressQuality,
    private val targetBitrate: Int,
    private val listener: ElneTiaMediaProcessListener?,
) {
    suspend fun run() {
        processor.processChannel(channel, quality, targetBitrate, listener)
    }
}
