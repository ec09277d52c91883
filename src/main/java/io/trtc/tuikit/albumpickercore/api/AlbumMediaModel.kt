/*
 * Describes one media item: its identity, URI and listing metadata are fixed, while the duration,
 * paths, origin flag and edited bitmap can be filled in after construction.
 */
package io.trtc.tuikit.albumpickercore.api

import android.graphics.Bitmap
import android.net.Uri

data class AlbumMediaModel(
    val id: String,
    val uri: Uri,
    val isSelected: Boolean = false,

    val mediaName: String = "",
    val albumName: String = "",

    val dateModified: Long = 0,
    val size: Long = 0,
    val type: ElneTiaMediaType = ElneTiaMediaType.PHOTO,

    // 视频时长
    var duration: Int = 0,

    // 原始文件路径
    var mediaPath: String? = null,

    // 视频缩略图路径
    var videoThumbnailPath: String? = null,

    // 是否为原图
    var isOrigin: Boolean = true,

    // 编辑图
    var editedBitmap: Bitmap? = null,
)
