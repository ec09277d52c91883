/*
 * Callback for the album list popup opening and closing.
 */
package io.trtc.tuikit.albumpickercore.api

/**
 * Told when the album list popup opens (true) or starts closing (false).
 */
interface AlbumListViewListener {
    fun onVisibilityChanged(isVisible: Boolean)
}
