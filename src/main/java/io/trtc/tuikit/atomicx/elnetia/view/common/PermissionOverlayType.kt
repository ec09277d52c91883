package io.trtc.tuikit.atomicx.elnetia.view.common

import io.trtc.tuikit.atomicx.elnetia.R

/**
 * Permission overlay card type.
 *
 * Each type supplies the title and description string resources shown on the overlay card.
 */
enum class PermissionOverlayType(val titleRes: Int, val descriptionRes: Int) {
    /**
     * Each entry pairs a title and a description resource; the overlay resolves both once, when it
     * is built.
     */
    MEDIA(R.string.album_picker_permission_media_title,
        R.string.album_picker_permission_media_description),
    STORAGE(R.string.album_picker_permission_storage_title,
        R.string.album_picker_permission_storage_description),
    CAMERA(R.string.album_picker_permission_camera_title,
        R.string.album_picker_permission_camera_description)
}
