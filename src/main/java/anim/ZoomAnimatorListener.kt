/*
 * Finishes an animation of an ImageZoomLayout by releasing the layout's animator slot and then
 * running the follow-up only on a natural end.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import zoom.ImageZoomLayout

/**
 * Ends one animateTransform run: the layout's animator is cleared, so release snapping can run
 * again, and action runs only if the animation was not cancelled.
 */
class ZoomAnimatorListener(
    private val view: ImageZoomLayout,
    private val action: () -> Unit,
) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // The slot is cleared only if it still holds this animation, so a newer animation started
        // since is kept.
        if (view.animator === animation) {
            view.animator = null
        }
        if (!cancelled) {
            action()
        }
    }
}
