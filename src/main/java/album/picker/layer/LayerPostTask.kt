/*
 * A Runnable that records a layer's normalized state on the container. Mode 0 and every other mode
 * value do the same save.
 */
package album.picker.layer

internal class LayerPostTask(private val view: LayerContainerView, private val layer: FloatLayerView, private val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                view.saveLayerState(layer)
            }

            else -> {
                view.saveLayerState(layer)
            }
        }
    }
}
