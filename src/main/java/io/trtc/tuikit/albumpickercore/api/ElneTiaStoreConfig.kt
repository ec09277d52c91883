package io.trtc.tuikit.albumpickercore.api

/**
 * Album Picker Config
 * 
 * Configure maximum image size selection limit, etc.
 *
 * @property maxSelectionCount Maximum selection count
 * @property maxVideoDurationInSeconds Maximum supported video duration in seconds
 * @property maxOutputFileSizeInMB Maximum output file size in MB
 * @property compressQuality Image compression quality setting, default is standard quality
 */
data class ElneTiaStoreConfig(
    var maxSelectionCount: Int = 9,
    var maxVideoDurationInSeconds: Int = 600,
    var maxOutputFileSizeInMB: Int = 100,
    var compressQuality: CompressQuality = CompressQuality.STANDARD
)
