package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Loads the albums into the state: the first page quickly, then the full list. performRefresh
 * and the steps after it take the images flag first and the videos flag second.
 */
internal suspend fun ElneTiaViewModel.loadAlbums(isWithVideo: Boolean, isWithImage: Boolean) =
    performRefresh(isWithImage, isWithVideo)

/**
 * Builds the albums of [list] and makes them the state's, on the main thread.
 */
internal suspend fun ElneTiaViewModel.applyList(list: List<AlbumMediaModel>, includePhotos: Boolean, includeVideos: Boolean) =
    BuildAlbumList(this, list, includePhotos, includeVideos).build()
