/*
 * Drives snap animations: each frame moves every edge of displayRect and the scale linearly by the
 * eased progress.
 */
package zoom

import android.animation.ValueAnimator
import android.graphics.RectF

class RectAnimationListener(
    private val view: ImageZoomLayout,
    private val fromRect: RectF,
    private val toRect: RectF,
    private val startScale: Float,
    private val endScale: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        // displayRect is the layout's own object, so it is edited in place and then pushed to the
        // children.
        val rect = view.displayRect
        
        // Example: left going from 0 to 100 at progress 0.5 gives 50.
        rect.set(
            fromRect.left + (toRect.left - fromRect.left) * progress,
            fromRect.top + (toRect.top - fromRect.top) * progress,
            fromRect.right + (toRect.right - fromRect.right) * progress,
            fromRect.bottom + (toRect.bottom - fromRect.bottom) * progress
        )
        
        view.applyDisplayRect()
        view.scale = startScale + (endScale - startScale) * progress
    }
}
