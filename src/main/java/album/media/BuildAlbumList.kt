/*
 * Groups the media by album name in first-seen order, and separately into videos and photos, where
 * every non-VIDEO type counts as a photo. The list starts with the combined entries, followed by
 * the per-album entries sorted by name. Each album's cover is its first item, or null when it has
 * none. The finished list is handed to SelectDefaultAlbum.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.AlbumModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BuildAlbumList(
    val viewModel: ElneTiaViewModel,
    val mediaList: List<AlbumMediaModel>,
    val includePhotos: Boolean,
    val includeVideos: Boolean
) {
    suspend fun build() {
        val photos = ArrayList<AlbumMediaModel>()
        val videos = ArrayList<AlbumMediaModel>()
        val grouped = LinkedHashMap<String, ArrayList<AlbumMediaModel>>()
        for (media in mediaList) {
            grouped.getOrPut(media.albumName) { ArrayList() }.add(media)
            if (media.type == ElneTiaMediaType.VIDEO) {
                videos.add(media)
            } else {
                photos.add(media)
            }
        }
        val albums = ArrayList<AlbumModel>()
        if (includePhotos && includeVideos) {
            albums.add(AlbumModel("all Photos and Videos", mediaList, mediaList.firstOrNull()))
        }
        // `&&` binds tighter than `||`, so this is (only videos requested) or (any video found).
        // For example, photos-only with one video still adds "all Videos".
        if (!includePhotos && includeVideos || videos.isNotEmpty()) {
            albums.add(AlbumModel("all Videos", videos, videos.firstOrNull()))
        }
        if (includePhotos && !includeVideos || photos.isNotEmpty()) {
            albums.add(AlbumModel("all Photos", photos, photos.firstOrNull()))
        }
        val sorted = ArrayList<AlbumModel>(grouped.size)
        for ((name, value) in grouped) {
            sorted.add(AlbumModel(name, value, value.firstOrNull()))
        }
        albums.addAll(sorted.sortedBy { it.name })
        // Only the state update runs on Dispatchers.Main; the grouping above runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            SelectDefaultAlbum(viewModel, albums).select()
        }
    }
}
