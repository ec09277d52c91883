/*
 * Passes the flags to loadMedia in forceReload, showVideo order, unlike loadFirstPage's argument
 * order.
 */
package album.media

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

internal suspend fun ElneTiaViewModel.reload(forceReload: Boolean, showVideo: Boolean): List<AlbumMediaModel> {
    return repositoryLazy.value.loadMedia(forceReload, showVideo)
}
