/*
 * Events from sticker layers: added, removed, a finished move with its old and new transforms, and
 * an edit request.
 */
package album.picker.layer

internal interface FloatLayerListener {
    fun onLayerAdded(layer: FloatLayerView)

    fun onLayerRemoved(layer: FloatLayerView)

    fun onLayerTransformCommitted(layer: FloatLayerView, before: LayerTransform, after: LayerTransform)

    fun onLayerEditRequested(layer: FloatLayerView)
}
