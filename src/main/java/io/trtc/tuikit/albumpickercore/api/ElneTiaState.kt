/*
 * Keeps the picker's observable state as private mutable flows, each exposed to readers as a
 * read-only StateFlow. Writes go only through the internal update functions, which replace a value
 * whole. Callers should pass new lists rather than mutating old ones, since a StateFlow emits only
 * when the new value differs from the current one.
 */
package io.trtc.tuikit.albumpickercore.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Album Picker state
 */
class ElneTiaState {

    private val _allAlbums = MutableStateFlow<List<AlbumModel>>(emptyList())

    /**
     * All albums
     */
    val allAlbums: StateFlow<List<AlbumModel>> = _allAlbums.asStateFlow()

    /**
     * Starts with a placeholder album instead of null, so currentAlbum is never nullable.
     */
    private val _currentAlbum = MutableStateFlow(AlbumModel(""))

    /**
     * Currently selected album
     */
    val currentAlbum: StateFlow<AlbumModel> = _currentAlbum.asStateFlow()

    private val _selectedMedias = MutableStateFlow<List<SelectedMediaItem>>(emptyList())

    /**
     * List of selected media
     */
    val selectedMedias: StateFlow<List<SelectedMediaItem>> = _selectedMedias.asStateFlow()

    private val _previewMedias = MutableStateFlow<List<AlbumMediaModel>>(emptyList())

    /**
     * Preview list
     */
    val previewMedias: StateFlow<List<AlbumMediaModel>> = _previewMedias.asStateFlow()

    /**
     * Null means no media is currently being previewed.
     */
    private val _currentPreviewMedia = MutableStateFlow<AlbumMediaModel?>(null)

    /**
     * Currently previewed media
     */
    val currentPreviewMedia: StateFlow<AlbumMediaModel?> = _currentPreviewMedia.asStateFlow()

    /**
     * Starts off, and only the toggle below changes it; there is no setter.
     */
    private val _isOriginalSelected = MutableStateFlow(false)

    /**
     * Whether original image is selected
     */
    val isOriginalSelected: StateFlow<Boolean> = _isOriginalSelected.asStateFlow()

    internal fun updateAllAlbums(albums: List<AlbumModel>) {
        _allAlbums.value = albums
    }

    internal fun updateCurrentAlbum(album: AlbumModel) {
        _currentAlbum.value = album
    }

    /**
     * Replaces the whole list; passing a list equal to the current one emits nothing.
     */
    internal fun updateSelectedMedias(medias: List<SelectedMediaItem>) {
        _selectedMedias.value = medias
    }

    internal fun updateCurrentPreviewMedia(media: AlbumMediaModel?) {
        _currentPreviewMedia.value = media
    }

    internal fun updatePreviewMedias(medias: List<AlbumMediaModel>) {
        _previewMedias.value = medias
    }

    internal fun toggleIsOriginalSelected() {
        // Always emits, because the new value always differs from the old one.
        _isOriginalSelected.value = !_isOriginalSelected.value
    }
}
