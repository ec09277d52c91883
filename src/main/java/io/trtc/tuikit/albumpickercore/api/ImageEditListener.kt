/*
 * Callback through which the image editor returns its result or reports cancellation.
 */
package io.trtc.tuikit.albumpickercore.api

import android.graphics.Bitmap

/**
 * How an ImageEditView ends: cancelled, or confirmed with the edited image.
 */
interface ImageEditListener {
    fun onEditCancelled()
    fun onEditCompleted(editedBitmap: Bitmap)
}
