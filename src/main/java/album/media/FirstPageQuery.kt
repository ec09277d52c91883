/*
 * Reads the newest images and videos, up to limit of each type, and returns them as one list
 * sorted newest first by dateModified, or null on any failure.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.database.Cursor

suspend fun queryFirstPage(
    includeImages: Boolean,
    querySource: MediaLoader,
    limit: Int,
    includeVideos: Boolean,
): List<AlbumMediaModel>? {
    // Any failure yields null instead of a partial list.
    return try {
        // With both types and a limit of 50, up to 100 models come back, 50 of each.
        val models = ArrayList<AlbumMediaModel>()
        if (includeImages) {
            // Queries run on the IO dispatcher. A null cursor for either type makes the whole call
            // return null.
            val imageCursor = withContext(Dispatchers.IO) {
                // invoke runs the query at once and returns its cursor or null, with no
                // suspension; a null continuation is enough.
                MediaPageQuery(
                    querySource,
                    limit,
                    querySource.imageUri,
                    querySource.imageColumns,
                    null
                ).invoke(this, null) as Cursor?
            } ?: return null
            // use closes the cursor after reading; the true flag goes with the image cursor and
            // false with the video one.
            models.addAll(imageCursor.use { querySource.queryMediaModels(it, true) })
        }
        if (includeVideos) {
            val videoCursor = withContext(Dispatchers.IO) {
                MediaPageQuery(
                    querySource,
                    limit,
                    querySource.videoUri,
                    querySource.videoColumns,
                    null
                ).invoke(this, null) as Cursor?
            } ?: return null
            models.addAll(videoCursor.use { querySource.queryMediaModels(it, false) })
        }
        // Images and videos are merged and then sorted together into a new list.
        models.sortedByDescending { it.dateModified }
    } catch (e: Throwable) {
        null
    }
}
