package io.trtc.tuikit.albumpickercore.api

/**
 * Receives the progress of ElneTiaStore.processSelectedMedias, always on the main thread.
 */
interface ElneTiaMediaProcessListener {
    /**
     * One item's progress from 0 to 1; isCompleted is true once that item's output (or its
     * fallback) is settled.
     */
    fun onMediaProcessing(media: AlbumMediaModel, progress: Float, isCompleted: Boolean)

    /**
     * Every selected item has been processed.
     */
    fun onMediaProcessed()
}
