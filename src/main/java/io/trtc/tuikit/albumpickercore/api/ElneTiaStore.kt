package io.trtc.tuikit.albumpickercore.api

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import album.media.ElneTiaViewModel
import album.media.CompressionScope
import album.media.FeatureUsageReporter
import album.media.MediaBitmapUtils
import album.media.loadAlbums
import java.io.File
import kotlinx.coroutines.launch

/**
 * Album Picker Store
 */
class ElneTiaStore(context: Context) : ViewModel() {

    /**
     * The application context is kept so this store never holds an Activity beyond its lifetime.
     */
    internal val impl = ElneTiaViewModel(context.applicationContext)

    /**
     * Album Picker Config Object
     */
    var config: ElneTiaStoreConfig
        get() = impl.storeConfig
        set(value) {
            impl.storeConfig = value
        }

    /**
     * Album Picker State Object
     */
    val state: ElneTiaState
        get() = impl.state

    /**
     * Retrieve media resource information from the system album
     * @param isWithVideo Whether to include video
     * @param isWithImage Whether to include image
     */
    fun loadAllAlbums(isWithVideo: Boolean = true, isWithImage: Boolean = true) {
        CompressionScope.scope.launch { FeatureUsageReporter.report() }
        // Loading is asynchronous and ends with impl's scope; results arrive through
        // state.allAlbums, not a return value.
        impl.viewModelScope.launch { impl.loadAlbums(isWithVideo, isWithImage) }
    }

    /**
     * Load thumbnail for media resource
     * @param uri Uri of the media resource
     * @param size Image size; the larger the thumbnail area, the larger the size should be.
     */
    fun loadMediaThumbnail(uri: Uri?, size: Int = 100): Bitmap? {
        val thumbnailLoader = impl.mediaProcessor.thumbnailLoader
        val context = thumbnailLoader.context
        if (uri == null) {
            return null
        }
        return try {
            val type = context.contentResolver.getType(uri)
            // An unknown type (null) falls through to the image loader; only "video/" types take
            // the video path.
            if (type != null && type.startsWith("video/")) {
                MediaBitmapUtils.extractVideoFrame(context, uri, size)
            } else {
                thumbnailLoader.loadThumbnail(uri, size)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Process selected media
     */
    suspend fun processSelectedMedias(listener: ElneTiaMediaProcessListener) {
        // Read once, so toggling during processing does not affect this run.
        val isOriginalSelected = impl.state.isOriginalSelected.value
        val compressQuality = impl.storeConfig.compressQuality
        // Original media is passed on without compression
        val quality = if (isOriginalSelected) null else compressQuality
        impl.mediaProcessor.compressMedia(
            impl.state.selectedMedias.value, quality, impl.storeConfig.maxOutputFileSizeInMB, listener
        )
    }

    /**
     * Switch album
     * @param album Album model
     */
    fun switchToAlbum(album: AlbumModel) = state.updateCurrentAlbum(album)

    /**
     * Toggle selection of a media resource
     * @param media Media resource information
     */
    fun toggleMediaSelection(media: AlbumMediaModel): MediaSelectionResult {
        val currentState = state
        val currentSelected = currentState.selectedMedias.value.toMutableList()
        // Items are matched by id, not object equality; deselection skips every limit check.
        val existingIndex = currentSelected.indexOfFirst { it.media.id == media.id }

        val newList = if (existingIndex >= 0) {
            // Deselect: remove the media
            currentSelected.removeAt(existingIndex)
            currentSelected
        } else {
            // Select: add the media if not exceeding the max selection count

            if (currentSelected.size >= config.maxSelectionCount) {
                return MediaSelectionResult.MAX_SELECTION_COUNT_EXCEEDED
            }

            // A video is rejected when its duration (milliseconds) exceeds the limit, whatever its
            // size: a 700,000 ms video against a 600 s config.
            if (config.maxVideoDurationInSeconds > 0 && media.type == ElneTiaMediaType.VIDEO
                && media.duration > 0 && media.duration > config.maxVideoDurationInSeconds * 1000) {
                return MediaSelectionResult.VIDEO_DURATION_EXCEEDED
            }

            // The size cap applies to every type only while original is on.
            if (currentState.isOriginalSelected.value && config.maxOutputFileSizeInMB > 0) {
                val maxSizeBytes = config.maxOutputFileSizeInMB.toLong() * 1024 * 1024
                if (media.size > maxSizeBytes) return MediaSelectionResult.FILE_SIZE_EXCEEDED
            }

            currentSelected.add(SelectedMediaItem(media))
            currentSelected
        }

        state.updateSelectedMedias(newList)
        return MediaSelectionResult.SUCCESS
    }

    /**
     * Toggle original image selection status
     */
    fun toggleOriginalSelection(): Boolean {
        val currentState = state
        val isCurrentlySelected = currentState.isOriginalSelected.value
        // Turning original on is refused if any selection is over the cap; turning it off always
        // succeeds.
        if (!isCurrentlySelected && config.maxOutputFileSizeInMB > 0) {
            val maxSizeBytes = config.maxOutputFileSizeInMB.toLong() * 1024 * 1024
            val hasOversizedMedia = currentState.selectedMedias.value.any {
                it.media.size > maxSizeBytes
            }
            if (hasOversizedMedia) {
                return false
            }
        }
        state.toggleIsOriginalSelected()
        return true
    }

    /**
     * Update currently previewed media
     * @param media Media resource information
     */
    fun updateCurrentPreviewMedia(media: AlbumMediaModel?) = state.updateCurrentPreviewMedia(media)

    /**
     * Update media resource bitmap
     */
    fun updateEditedBitmap(media: AlbumMediaModel, editedBitmap: Bitmap?) {
        val currentState = state

        // A null bitmap clears mediaPath and restores media.uri.
        val newPath: String? = if (editedBitmap != null) {
            MediaBitmapUtils.saveBitmapToCache(editedBitmap, media.mediaName, impl.appContext, ".jpg")
        } else null
        val newUri = newPath?.let { Uri.fromFile(File(it)) } ?: media.uri

        // Update selected list
        val newSelected = currentState.selectedMedias.value.map { item ->
            if (item.media.id == media.id) {
                item.copy(
                    media = item.media.copy(
                        uri = newUri, mediaPath = newPath, editedBitmap = editedBitmap
                    )
                )
            } else item
        }
        currentState.updateSelectedMedias(newSelected)

        // Update preview list
        val newPreview = currentState.previewMedias.value.map { item ->
            if (item.id == media.id) {
                item.copy(uri = newUri, mediaPath = newPath, editedBitmap = editedBitmap)
            } else item
        }
        currentState.updatePreviewMedias(newPreview)

        // Update current preview media
        currentState.currentPreviewMedia.value?.let { current ->
            if (current.id == media.id) {
                currentState.updateCurrentPreviewMedia(
                    current.copy(
                        uri = newUri, mediaPath = newPath, editedBitmap = editedBitmap
                    )
                )
            }
        }

        // Update currently selected album
        val currentAlbum = currentState.currentAlbum.value
        // Only the current album is rewritten; allAlbums keeps the unedited model.
        val mediaIndex = currentAlbum.mediaModels.indexOfFirst { it.id == media.id }
        if (mediaIndex >= 0) {
            val newMedias = currentAlbum.mediaModels.toMutableList().apply {
                this[mediaIndex] = this[mediaIndex].copy(
                    uri = newUri, mediaPath = newPath, editedBitmap = editedBitmap
                )
            }
            currentState.updateCurrentAlbum(currentAlbum.copy(mediaModels = newMedias))
        }

        // The caller's object is also changed in place, so existing references see the edit.
        media.editedBitmap = editedBitmap
        media.mediaPath = newPath
    }

    /**
     * Update preview list
     * @param medias List of media resources
     */
    fun updatePreviewMedias(medias: List<AlbumMediaModel>) = state.updatePreviewMedias(medias)

    /**
     * Update selected media list
     */
    fun updateSelectedMedias(medias: List<SelectedMediaItem>) = state.updateSelectedMedias(medias)
}
