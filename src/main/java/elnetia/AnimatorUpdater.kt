/*
 * Copies each animated Float onto the target view. Kind 0 drives translationY and any other kind
 * drives alpha.
 */
package elnetia

class AnimatorUpdater(val target:android.view.View,val kind:Int):android.animation.ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animator:android.animation.ValueAnimator):Unit{
        val value=animator.animatedValue as Float
        when(kind){
            0->target.setTranslationY(value)
            else->target.setAlpha(value)
        }
    }
}
