/*
 * Immutable grid settings with defaults: three items per row, with the camera item and
 * tap-to-select both off.
 */
package io.trtc.tuikit.albumpickercore.api

data class ElneTiaMediaGridConfig(
    val itemsPerRow: Int = 3,
    val showsCameraItem: Boolean = false,
    val tapToSelect: Boolean = false
)
