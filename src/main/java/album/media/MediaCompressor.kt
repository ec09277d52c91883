/*
 * Compresses selected media by queueing the items in a channel and draining it with a fixed number
 * of concurrent workers, each handing items to a MediaProcessor. After all the workers finish, the
 * listener's onMediaProcessed is called once on the main thread.
 */
package album.media

import android.content.Context
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaCompressor(context: Context) {

    private val mediaProcessor = MediaProcessor(context)

    val thumbnailLoader = ThumbnailLoader(context)

    suspend fun processChannel(
        channel: ReceiveChannel<AlbumMediaModel>,
        quality: CompressQuality?,
        maxSizeMB: Int,
        listener: ElneTiaMediaProcessListener
    ) {
        // Each element is received by exactly one worker, so no item is processed twice, and the
        // loop ends once the channel is closed and empty.
        for (media in channel) {
            try {
                mediaProcessor.processMedia(media, quality, maxSizeMB, listener)
            } catch (e: Throwable) {
                // A failed item is reported as finished so the overall progress still completes
                withContext(Dispatchers.Main) {
                    listener.onMediaProcessing(media, 1.0f, true)
                }
            }
        }
    }

    suspend fun sendToChannel(mediaList: List<AlbumMediaModel>): ReceiveChannel<AlbumMediaModel> {
        // With unlimited capacity, send never suspends, so every item is queued before the channel
        // is returned.
        val channel = Channel<AlbumMediaModel>(Channel.UNLIMITED)
        mediaList.forEach { channel.send(it) }
        // Without close, each worker's for-loop would wait forever after the last item.
        channel.close()
        return channel
    }

    suspend fun compressMedia(
        mediaList: List<SelectedMediaItem>,
        quality: CompressQuality?,
        maxSizeMB: Int,
        listener: ElneTiaMediaProcessListener
    ) {
        val mediaModelList = mediaList.map { it.media }
        val mediaChannel = sendToChannel(mediaModelList)
        // Several workers drain the same channel concurrently
        coroutineScope {
            repeat(MediaValues.MAX_CONCURRENT_TASKS_COMPRESS) {
                launch { processChannel(mediaChannel, quality, maxSizeMB, listener) }
            }
        }

        withContext(Dispatchers.Main) { listener.onMediaProcessed() }
    }
}
