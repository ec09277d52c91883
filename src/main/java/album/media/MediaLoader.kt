/*
 * Reads the device's images and videos from MediaStore and turns each usable row into an
 * AlbumMediaModel. loadMedia runs the image and video queries at the same time on the IO
 * dispatcher, then merges the two lists newest first. Both queries go through queryMediaModels.
 * That method drops rows with no positive width, height or an id, and it moves video ids into
 * their own range.
 */
package album.media

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class MediaLoader(@JvmField val context: Context) {

    val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    val imageColumns = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT
    )

    /**
     * Same projection as imageColumns plus DURATION, which only the video path reads.
     */
    val videoColumns = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATE_MODIFIED,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION
    )

    /**
     * Each kind that is switched off contributes an empty list, so when both flags are false the
     * result is empty.
     */
    suspend fun loadMedia(includeImages: Boolean, includeVideos: Boolean): List<AlbumMediaModel> = withContext<List<AlbumMediaModel>?>(Dispatchers.IO) {
        val models = coroutineScope {
            val imageDeferred = if (includeImages) async { queryImageModels() } else null
            val videoDeferred = if (includeVideos) async { queryVideoModels() } else null

            val imageModels = imageDeferred?.await() ?: ArrayList()
            val videoModels = videoDeferred?.await() ?: ArrayList()
            imageModels + videoModels
        }
        // Each query already returns its rows newest first, but concatenation puts every image
        // before every video, so the merged list is sorted again on dateModified.
        models.sortedByDescending { it.dateModified }
    } ?: emptyList()

    /**
     * First page of the newest [limit] images and videos, or null when a query fails.
     */
    suspend fun loadFirstPage(includeVideos: Boolean, limit: Int, includeImages: Boolean): List<AlbumMediaModel>? =
        queryFirstPage(includeImages, this, limit, includeVideos)

    /**
     * Returns an empty list when the resolver gives no cursor; use closes the cursor after its
     * rows are read.
     */
    private fun queryImageModels(): ArrayList<AlbumMediaModel> {
        var models = ArrayList<AlbumMediaModel>()
        context.contentResolver.query(imageUri, imageColumns, null, null,
            MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { cursor ->
            models = queryMediaModels(cursor, true)
        }
        return models
    }

    private fun queryVideoModels(): ArrayList<AlbumMediaModel> {
        var models = ArrayList<AlbumMediaModel>()
        context.contentResolver.query(videoUri, videoColumns, null, null,
            MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { cursor ->
            models = queryMediaModels(cursor, false)
        }
        return models
    }

    /**
     * Column indexes are looked up once; a column missing from the cursor has index -1, so the
     * code uses a default value instead of reading it.
     */
    fun queryMediaModels(cursor: Cursor, isImage: Boolean): ArrayList<AlbumMediaModel> {
        val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
        val dateModifiedColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
        val displayNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
        val bucketNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
        val sizeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
        val mimeTypeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
        val widthColumn = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)
        val heightColumn = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)
        // Images never read a duration, so their index is fixed at -1.
        val durationColumn = if (isImage) -1 else cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)
        val uri = if (isImage) imageUri else videoUri
        val models = ArrayList<AlbumMediaModel>()

        while (cursor.moveToNext()) {
            val width = if (widthColumn != -1) cursor.getInt(widthColumn) else -1
            val height = if (heightColumn != -1) cursor.getInt(heightColumn) else -1

            // Rows whose width or height is missing, zero or negative are skipped entirely.
            if (width <= 0 || height <= 0) {
                continue
            }

            val id = if (idColumn != -1) cursor.getInt(idColumn) else -1
            if (id == -1) {
                continue
            }
            val idString = id.toString()
            // The item URI is the collection URI with the row id appended, so row 42 of the images
            // collection gets its own content URI ending in 42.
            val uriPath = Uri.withAppendedPath(uri, idString)
            val contentType = if (mimeTypeColumn != -1) cursor.getString(mimeTypeColumn) ?: "" else ""
            val name = if (displayNameColumn != -1) cursor.getString(displayNameColumn) ?: "" else ""
            val bucketStr = if (bucketNameColumn != -1) cursor.getString(bucketNameColumn) ?: "" else ""
            // A null or empty bucket name is stored as "0".
            val bucketName = bucketStr.ifEmpty { "0" }
            // MediaStore keeps DATE_MODIFIED in seconds since the epoch, and the value is passed
            // on unconverted.
            val createdTime = if (dateModifiedColumn != -1) cursor.getLong(dateModifiedColumn) else 0L
            val size = if (sizeColumn != -1) cursor.getLong(sizeColumn) else 0L

            val modelId: String
            val type: ElneTiaMediaType
            val videoDuration: Int

            if (isImage) {
                modelId = idString
                // The check is a case-insensitive substring match, so any MIME type containing
                // heic or heif is typed LIVE_PHOTO and every other image is PHOTO.
                type = if (contentType.contains("heic", ignoreCase = true) ||
                    contentType.contains("heif", ignoreCase = true)) {
                    ElneTiaMediaType.LIVE_PHOTO
                } else {
                    ElneTiaMediaType.PHOTO
                }
                videoDuration = 0
            } else {
                // A missing duration column gives -1, which becomes the model's duration.
                val duration = if (durationColumn != -1) cursor.getInt(durationColumn) else -1
                // Video ids are shifted into a separate range from image ids
                modelId = (10000000000L + idString.toLong()).toString()
                type = ElneTiaMediaType.VIDEO
                videoDuration = duration
            }

            val model = AlbumMediaModel(
                id = modelId,
                uri = uriPath,
                mediaName = name,
                albumName = bucketName,
                dateModified = createdTime,
                size = size,
                type = type,
                duration = videoDuration
            )

            models.add(model)
        }
        return models
    }
}
