/*
 * Runs one deferred view change from a posted Runnable, picking the action from kind and casting
 * target to match.
 */
package app.tasks

import album.grid.FastScroller
import zoom.ImageZoomLayout

/**
 * Runnable posted on a view. Kind 3 hides the grid's fast scroller; any other kind ends a zoom
 * layout's scale gesture, so panning is allowed again.
 */
class ViewRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        // Target must be a FastScroller for kind 3 and an ImageZoomLayout otherwise, or the cast
        // throws when run.
        when (kind) {
            3 -> FastScroller.hide(target as FastScroller)
            else -> (target as ImageZoomLayout).scaling = false
        }
    }
}
