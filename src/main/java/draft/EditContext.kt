/*
 * Gives drafts the editor views and crop step they change, without depending on the editor class
 * itself.
 */
package draft

import album.picker.layer.LayerContainerView
import app.crop.CropState
import brush.GraffitiView
import zoom.ImageZoomLayout

/**
 * The editor's parts that undo and redo change.
 */
internal interface EditContext {
    val brushDrawView: GraffitiView
    val floatLayerContainer: LayerContainerView
    val transformLayout: ImageZoomLayout

    fun applyCropState(state: CropState)
}
