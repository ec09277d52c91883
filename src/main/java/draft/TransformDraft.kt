/*
 * Undo record for a sticker transform, holding the layer and its transforms before and after.
 */
package draft

import album.picker.layer.FloatLayerView
import album.picker.layer.LayerTransform

/**
 * A sticker moved, scaled or rotated. The applied transform is saved as the layer's state, so a
 * later crop places it from there.
 */
internal class TransformDraft(
    private val layer: FloatLayerView,
    private val before: LayerTransform,
    private val after: LayerTransform,
) : Draft {
    override fun undo(context: EditContext) {
        // Saving after applying keeps the stored state equal to what is shown; saving first would
        // store the stale transform.
        layer.applyTransform(before)
        context.floatLayerContainer.saveLayerState(layer)
    }

    override fun redo(context: EditContext) {
        layer.applyTransform(after)
        context.floatLayerContainer.saveLayerState(layer)
    }
}
