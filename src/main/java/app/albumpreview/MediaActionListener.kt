/*
 * Callbacks from the selected-media strip for its two tap targets.
 */
package app.albumpreview

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Taps on the selected-thumbnail strip: a thumbnail, or its delete button.
 */
interface MediaActionListener {
    fun onDeleteClick(media: AlbumMediaModel)
    fun onThumbnailClick(media: AlbumMediaModel)
}
