/*
 * Container that adds and removes sticker layers and applies their status changes.
 */
package album.picker.layer

internal interface LayerHost {
    fun addLayer(layer: FloatLayerView)

    fun handleLayerStatus(layer: FloatLayerView, status: LayerStatus)

    fun removeLayer(layer: FloatLayerView)
}
