/*
 * Wraps a single processor.processChannel call as a suspend function that takes a CoroutineScope,
 * so it can be passed wherever such a lambda is expected; the scope argument itself is never used.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class ChannelProcessLambda(
    private val processor: MediaCompressor,
    private val channel: Channel<AlbumMediaModel>,
    private val quality: CompressQuality?,
    private val maxSizeMB: Int,
    private val listener: ElneTiaMediaProcessListener,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        processor.processChannel(channel, quality, maxSizeMB, listener)
    }
}
