package io.trtc.tuikit.atomicx.elnetia

import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.CompressQuality

/**
 * Every property has a default, so ElneTiaConfig() builds a usable config, and the nullable
 * ones stay null when not set. Being vars, changes to a shared instance reach all holders and
 * alter equals/hashCode.
 */
data class ElneTiaConfig(
    /** Media type filter. Default: ALL. */
    var mediaFilter: ElneTiaMediaFilter = ElneTiaMediaFilter.ALL,

    /** Maximum number of selectable items. */
    var maxSelectionCount: Int? = null,

    /** Number of items per row in grid. */
    var itemsPerRow: Int? = null,

    /** Whether to show camera item at the first position of media grid. */
    var showsCameraItem: Boolean = false,

    /** Picker UI style. */
    var style: ElneTiaStyle = ElneTiaStyle.LIKE_WECHAT,

    /** Optional language. */
    var language: ElneTiaCoreLanguage.Language? = null,

    /** Video compression quality level. Default: STANDARD. */
    var compressQuality: CompressQuality = CompressQuality.STANDARD,

    /** Maximum allowed video duration in seconds. Default: 600. */
    var maxVideoDurationInSeconds: Int = 600,

    /** Maximum allowed output file size in MB. Default: 100. */
    var maxOutputFileSizeInMB: Int = 100,
)
