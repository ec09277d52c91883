package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sorting.SortByKeyComparator

suspend fun MediaQueryCoroutine(
    includeImages: Boolean,
    querySource: MediaLoader,
    limit: Int,
    includeVideos: Boolean,
): List<AlbumMediaModel>? {
    // Any failure yields null instead of a partial list.
    return try {
        val models = ArrayList<AlbumMediaModel>()
        if (includeImages) {
            // Queries run on the IO dispatcher. A null cursor for either type makes the whole call
            // return null.
            val imageCursor = withContext(Dispatchers.IO) {
                MediaQueryCoroutine2(
                    querySource,
                    limit,
                    querySource.imageUri,
                    querySource.imageColumns
                )
            } ?: return null
            models.addAll(MediaLoader.queryMediaModels(querySource, imageCursor, true))
            imageCursor.close()
        }
        if (includeVideos) {
            val videoCursor = withContext(Dispatchers.IO) {
                MediaQueryCoroutine2(
                    querySource,
                    limit,
                    querySource.videoUri,
                    querySource.videoColumns
                )
            } ?: return null
            models.addAll(MediaLoader.queryMediaModels(querySource, videoCursor, false))
            videoCursor.close()
        }
        // Images and videos are merged and then sorted together into a new list.
        models.sortedWith(SortByKeyComparator(6))
    } catch (e: Throwable) {
        e.message
        null
    }
}
