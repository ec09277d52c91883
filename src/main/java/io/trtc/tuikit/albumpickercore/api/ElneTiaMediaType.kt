/*
 * Lists four media kinds, keeping live photos as a constant separate from plain photos.
 */
package io.trtc.tuikit.albumpickercore.api

enum class ElneTiaMediaType {
    PHOTO,
    LIVE_PHOTO,
    VIDEO,
    UNKNOWN
}
