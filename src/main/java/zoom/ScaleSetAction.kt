/*
 * Snap completion action that sets scale to a fixed value.
 */
package zoom

class ScaleSetAction(private val view: ImageZoomLayout, private val scale: Float) : () -> Unit {

    override fun invoke() {
        view.scale = scale
    }
}
