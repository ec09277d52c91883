/*
 * Manages an album list panel shown over an anchor FrameLayout. It is made of a list view, a
 * dimming mask view and a RecyclerView. hide() slides the list up and out while fading the mask,
 * tracked by the visible and animating flags. computeBounds and applyLayoutBounds place the panel,
 * either at a supplied rectangle or just below the album list view.
 */
package elnetia

import anim.AnimatorEndListener

import io.trtc.tuikit.albumpickercore.api.AlbumListView
import io.trtc.tuikit.albumpickercore.api.AlbumListViewListener
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore

class AlbumListOverlay(
    val context: android.content.Context,
    val store: ElneTiaStore,
    val sourceRect: android.graphics.Rect?,
    val listener: AlbumListViewListener
){

    var albumList: AlbumListView? = null
    var maskView: android.view.View? = null
    var recycler: androidx.recyclerview.widget.RecyclerView? = null
    var container: android.widget.FrameLayout? = null
    /**
     * hide() acts only when visible is true and animating is false. This stops a second hide from
     * starting while a slide-out is running.
     */
    var visible: Boolean = false
    var animating: Boolean = false
    var anchorLayout: android.widget.FrameLayout? = null
    var albumPanel: AlbumPanel? = null
    var adapter: AlbumListAdapter? = null
    var translateAnimator: android.animation.ValueAnimator? = null
    var alphaAnimator: android.animation.ValueAnimator? = null

    fun hide() {
        val panel = albumPanel
        if(panel != null) {
            val container = container
            if(container != null) {
                val list = recycler
                if(list != null) {
                    val mask = maskView
                    // Every view must exist; if any is null, the call does nothing and the flags
                    // stay as they were.
                    if(mask != null && visible && !animating) {
                        visible = false
                        animating = true

                        listener.onVisibilityChanged(false)
                        // The list moves from 0 to minus the container height, which puts it fully
                        // above the container. For example, a 900-pixel container slides the list
                        // to -900.
                        animateTranslationY(list, 0f, -container.getHeight().toFloat()) {
                            // When the slide ends, the panel is made transparent and the list's
                            // offset is reset, so the next show starts from its normal position.
                            panel.setAlpha(0f)
                            list.setTranslationY(0f)
                            animating = false
                        }

                        // The mask fades from its current alpha, not from 1. This avoids a jump if
                        // an earlier fade left it part-way.
                        animateAlpha(mask, mask.getAlpha(), 0f)

                    }
                }
            }
        }
    }

    fun animateTranslationY(view: androidx.recyclerview.widget.RecyclerView, from: Float, to: Float, onEnd: () -> Unit) {
        val translateAnimator = translateAnimator
        if(translateAnimator != null) {
            // Only one slide animator is kept at a time. A new one cancels the previous one so
            // that two animators don't fight over translationY.
            translateAnimator.cancel()
        }
        val animator = android.animation.ValueAnimator.ofFloat(from,to)
        animator.duration = 300
        animator.addUpdateListener(AnimatorUpdater(view,0))
        animator.addListener(AnimatorEndListener(onEnd))
        animator.start()
        this.translateAnimator = animator
    }

    fun animateAlpha(view: android.view.View, from: Float, to: Float) {
        val alphaAnimator = alphaAnimator
        if(alphaAnimator != null) {
            alphaAnimator.cancel()
        }
        // Both animators last 300 ms, so the mask fade and the slide finish together.
        val animator = android.animation.ValueAnimator.ofFloat(from,to)
        animator.duration = 300
        animator.addUpdateListener(AnimatorUpdater(view,1))
        animator.start()
        this.alphaAnimator = animator
    }

    fun computeBounds(view: AlbumListView?): android.graphics.Rect {
        val sourceRect = sourceRect
        val result: android.graphics.Rect
        if(sourceRect != null) {
            // A supplied rectangle is returned as the same instance, so a caller that changes the
            // result also changes sourceRect.
            result = sourceRect
        } else {
            val anchor = anchorLayout
            if(anchor == null) {
                result = android.graphics.Rect()
            } else {
                // The given view is used first, falling back to the stored album list. If both are
                // null, top stays 0 and the bounds cover the whole anchor.
                val v = view ?: albumList
                var top = 0
                var listTop: Int
                if(v != null) {
                    val loc = IntArray(2)
                    loc[0] = 0
                    loc[1] = 0
                    val anchorLoc = IntArray(2)
                    anchorLoc[0] = 0
                    anchorLoc[1] = 0
                    v.getLocationOnScreen(loc)
                    anchor.getLocationOnScreen(anchorLoc)
                    listTop = loc[1]
                    // Place the panel directly below the album list view, relative to the anchor.
                    top = v.getHeight() + listTop - anchorLoc[1]
                }
                // The rectangle's bottom is the anchor's height, so its height is the anchor's
                // height minus top. For example, with a list at screen y 300 that is 100 pixels
                // high and an anchor at y 200 that is 1000 pixels high, top is 200 and the height
                // is 800.
                result = android.graphics.Rect(0,top,anchor.getWidth(),anchor.getHeight())
            }
        }
        return result
    }

    companion object {
        @JvmStatic
        fun applyLayoutBounds(view: android.view.View, rect: android.graphics.Rect) {
            // The view must already have FrameLayout.LayoutParams; otherwise this cast throws.
            val params = view.getLayoutParams() as android.widget.FrameLayout.LayoutParams
            params.leftMargin = rect.left
            params.topMargin = rect.top
            params.width = rect.width()
            params.height = rect.height()
            view.requestLayout()
        }
    }
}
