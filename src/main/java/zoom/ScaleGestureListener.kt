/*
 * Applies pinch gestures to the zoom layout. Each onScale damps the detector's factor, limits the
 * total scale, scales displayRect about the focus and pans it by how far the focus moved. In the
 * default mode it also pulls the edges back, so content wider than the initial bounds leaves no
 * gap inside them.
 */
package zoom

import android.view.ScaleGestureDetector
import app.tasks.ViewRunnable

class ScaleGestureListener(private val view: ImageZoomLayout) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val sf = detector.scaleFactor
        // A NaN or infinite factor is skipped but still reported as handled.
        if (sf.isNaN() || sf.isInfinite()) return true

        // Damping: a factor of 1.2 becomes 1 + 0.2 * 0.85 = 1.17.
        var appliedScale = 1f + (sf - 1f) * 0.85f
        val newTotal = view.scale * appliedScale
        // The lower bound is 0.5 in the default mode and 0.1 once a separate limit exists; the
        // upper bound is 4 in both. Example: scale 3.8 times 1.17 would reach 4.446, so
        // appliedScale becomes 4 / 3.8 ≈ 1.053.
        val minScale = if (view.limitRect == view.initContentLayout) 0.5f else 0.1f
        
        if (newTotal < minScale) {
            appliedScale = minScale / view.scale
        } else if (newTotal > 4f) {
            appliedScale = 4f / view.scale
        }

        val shiftX = detector.focusX - view.focusX
        val shiftY = detector.focusY - view.focusY
        val rect = view.displayRect
        
        val fx = detector.focusX
        val fy = detector.focusY
        
        if (view.contentRect != null) {
            // A scale change under 0.0001 leaves both the rect and scale untouched.
            if (Math.abs(appliedScale - 1f) >= 0.0001f) {
                // Each edge x maps to fx + (x - fx) * appliedScale, so the point under the focus
                // stays where it is.
                rect.set(
                    fx + rect.left * appliedScale - fx * appliedScale,
                    fy + rect.top * appliedScale - fy * appliedScale,
                    fx + rect.right * appliedScale - fx * appliedScale,
                    fy + rect.bottom * appliedScale - fy * appliedScale
                )
                view.scale *= appliedScale
            }
            if (shiftX != 0f || shiftY != 0f) rect.offset(shiftX, shiftY)
            view.applyDisplayRect()
        }

        // Stored after use, so the next event pans by the movement since this one.
        view.focusX = detector.focusX
        view.focusY = detector.focusY

        // On each axis, only content at least as wide or tall as the start bounds is corrected: a
        // gap at the left or top is closed first, otherwise one at the right or bottom.
        if (view.limitRect == view.initContentLayout) {
            val limit = view.initContentLayout ?: return true
            val current = view.displayRect
            var offX = 0f
            var offY = 0f
            if (current.width() >= limit.width()) {
                if (current.left > limit.left) {
                    offX = limit.left - current.left
                } else if (current.right < limit.right) {
                    offX = limit.right - current.right
                }
            }
            if (current.height() >= limit.height()) {
                if (current.top > limit.top) {
                    offY = limit.top - current.top
                } else if (current.bottom < limit.bottom) {
                    offY = limit.bottom - current.bottom
                }
            }
            if (offX != 0f || offY != 0f) {
                current.offset(offX, offY)
                view.applyDisplayRect()
            }
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Stops any snap so it cannot fight the fingers, and records the starting focus so the
        // first onScale does not jump.
        view.cancelAnimation()
        view.scaling = true
        view.focusX = detector.focusX
        view.focusY = detector.focusY
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Posts a ViewRunnable with 19 to run after 200 ms; nothing is posted while the view has
        // no handler.
        view.handler?.postDelayed(ViewRunnable(19, view), 200L)
    }
}
