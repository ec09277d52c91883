/*
 * Loads the repository's first page of album media, returning an empty list when it yields null.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

internal suspend fun ElneTiaViewModel.fetchList(forceReload: Boolean, showVideo: Boolean): List<AlbumMediaModel> =
    repositoryLazy.value.loadFirstPage(showVideo, 120, forceReload) ?: emptyList()
