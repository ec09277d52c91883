package io.trtc.tuikit.albumpickercore.api

/**
 * Media selection result
 */
enum class MediaSelectionResult {
    /**
     * Successfully selected
     */
    SUCCESS,

    /**
     * Video duration exceeds config limit
     */
    VIDEO_DURATION_EXCEEDED,

    /**
     * File size exceeds config limit
     */
    FILE_SIZE_EXCEEDED,

    /**
     * Maximum selection count exceeded
     */
    MAX_SELECTION_COUNT_EXCEEDED
}
