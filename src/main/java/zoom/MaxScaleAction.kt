/*
 * Snap completion action that pins scale at exactly 3.
 */
package zoom

class MaxScaleAction(private val view: ImageZoomLayout) : () -> Unit {

    override fun invoke() {
        view.scale = 3f
    }
}
