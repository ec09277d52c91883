/*
 * Callbacks from the media grid that the host gets for camera, open and select taps on cells.
 */
package album.grid

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Clicks in the media grid: the camera cell, a cell opened, and a cell's selection toggled.
 */
interface MediaGridListener {
    fun onCameraClick()
    fun onImageClick(mediaModel: AlbumMediaModel)
    fun onSelectClick(mediaModel: AlbumMediaModel)
}
