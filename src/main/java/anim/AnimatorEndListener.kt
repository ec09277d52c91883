/*
 * Lets a plain lambda act as an Animator listener; every other callback keeps the adapter's empty
 * default.
 */
package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Runs onEnd when the animator ends, also after a cancel (which ends it too).
 */
class AnimatorEndListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}
