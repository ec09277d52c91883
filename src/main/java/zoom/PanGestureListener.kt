/*
 * Pans the zoom layout on one-finger scrolls by moving its displayRect and laying out the children
 * again.
 */
package zoom

import android.view.GestureDetector
import android.view.MotionEvent

class PanGestureListener(private val view: ImageZoomLayout) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Distances are the previous position minus the current one, hence the negation below;
        // jumps over 300 px and scrolls during scaling are ignored.
        if (view.scaling || Math.abs(distanceX) > 300f || Math.abs(distanceY) > 300f) return true
        if (view.contentRect != null) {
            view.displayRect.offset(-distanceX, -distanceY)
            view.applyDisplayRect()
        }
        return false
    }
}
