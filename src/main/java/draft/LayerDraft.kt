/*
 * Undo record for a sticker added or removed, toggling the same layer instance in the container.
 */
package draft

import album.picker.layer.FloatLayerView

/**
 * A sticker added (kind 0) or removed (kind 1).
 */
internal class LayerDraft(
    private val layer: FloatLayerView,
    private val kind: Int,
) : Draft {
    override fun undo(context: EditContext) {
        // Any kind other than 0 is treated as a removal.
        if (kind == 0) context.floatLayerContainer.removeLayer(layer) else context.floatLayerContainer.addLayer(layer)
    }

    override fun redo(context: EditContext) {
        if (kind == 0) context.floatLayerContainer.addLayer(layer) else context.floatLayerContainer.removeLayer(layer)
    }
}
