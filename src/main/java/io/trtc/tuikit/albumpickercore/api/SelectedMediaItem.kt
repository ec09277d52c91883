package io.trtc.tuikit.albumpickercore.api

/**
 * Selected media item
 */
data class SelectedMediaItem(
    val media: AlbumMediaModel,
    val isPendingRemoval: Boolean = false
)
