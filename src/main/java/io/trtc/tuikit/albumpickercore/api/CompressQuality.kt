package io.trtc.tuikit.albumpickercore.api

/**
 * Output compression quality setting
 */
enum class CompressQuality {
    /**
     * Standard quality
     */
    STANDARD,

    /**
     * High quality
     */
    HIGH
}
