/*
 * A RelativeLayout that zooms and pans all of its children together by laying each one out at a
 * single content rectangle. Touches go through handleTouch, which feeds ScaleGestureListener and,
 * optionally, PanGestureListener. Both edit the float displayRect in place and call
 * applyDisplayRect, which rounds it into contentRect and lays the children out again. On the last
 * finger up the layout snaps by animating displayRect through RectAnimationListener, and an action
 * object then sets the final scale. While limitRect equals initContentLayout, release brings scale
 * back into 1 to 3 around the initial bounds; once setLimitRect gives other bounds, content is
 * grown and moved to cover that limit. setInitialLayout must run first, since most paths do
 * nothing while contentRect or initContentLayout is null.
 */
package zoom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import app.bridge2.MathUtils
import kotlin.math.roundToInt
import anim.ZoomAnimatorListener

/**
 * 图片缩放布局容器，支持双指缩放、单指平移及自动吸附动画
 */
class ImageZoomLayout(context: Context) : RelativeLayout(context), View.OnTouchListener {

    companion object {
        /**
         * Returns a targetW by targetH rectangle. On an axis where the target is narrower than
         * limit, it is centred on limit. Where it is wider, rect's own centre goes to
         * MathUtils.clampFloat with the bounds limit.right - hw and limit.left + hw, which are the
         * centres that keep the target covering limit. Example: limit 0..100 and targetW 200 give
         * hw 100 and bounds 0 and 100. A target exactly as wide as the limit makes minX equal
         * maxX, so the limit centre is used.
         */
        fun clampRect(rect: RectF, limit: RectF, targetW: Float, targetH: Float): RectF {
            val hw = targetW / 2f
            val hh = targetH / 2f
            var centerX = limit.centerX()
            var centerY = limit.centerY()

            if (targetW >= limit.width()) {
                val maxX = limit.right - hw
                val minX = limit.left + hw
                centerX = if (minX <= maxX) limit.centerX() else MathUtils.clampFloat(rect.centerX(), maxX, minX)
            }
            if (targetH >= limit.height()) {
                val maxY = limit.bottom - hh
                val minY = limit.top + hh
                centerY = if (minY <= maxY) limit.centerY() else MathUtils.clampFloat(rect.centerY(), maxY, minY)
            }
            return RectF(centerX - hw, centerY - hh, centerX + hw, centerY + hh)
        }

        /**
         * Gives the action classes a way to reach the private setContentLayout.
         */
        fun applyContentLayout(view: ImageZoomLayout, rect: Rect) {
            view.setContentLayout(rect)
        }

        /**
         * True when every edge differs by less than 1 px; handleTouch uses it to skip snaps that
         * would barely move anything.
         */
        fun isSameRect(rect1: RectF, rect2: RectF): Boolean {
            return Math.abs(rect1.left - rect2.left) < 1f && Math.abs(rect1.top - rect2.top) < 1f &&
                    Math.abs(rect1.right - rect2.right) < 1f && Math.abs(rect1.bottom - rect2.bottom) < 1f
        }
    }

    init {
        setOnTouchListener(this)
    }

    /**
     * When false, intercepting, the touch listener and handleTouch are all bypassed, so the
     * children and the base class get the events.
     */
    var touchEnabled: Boolean = true
    
    /**
     * Gates feeding the GestureDetector: one-finger scrolls pan only while this is true, and
     * pinching works either way.
     */
    internal var allowSingleFingerPan: Boolean = true

    /**
     * Called with true when a second finger starts a transform, and with false when a pointer-up,
     * up or cancel ends it.
     */
    internal var onLiveTransformingChanged: ((Boolean) -> Unit)? = null

    /**
     * Set by ScaleGestureListener.onScaleBegin; while it is true, PanGestureListener ignores
     * scrolls.
     */
    var scaling: Boolean = false
        internal set

    var transforming: Boolean = false
        internal set

    /**
     * Becomes true once two pointers are down and stays true until the next ACTION_DOWN, so the
     * final ACTION_UP of a pinch is not treated as a click.
     */
    var pinching: Boolean = false

    /**
     * Last focus reported by the scale detector; the next onScale pans by the difference from it.
     */
    var focusX: Float = 0f
        internal set

    var focusY: Float = 0f
        internal set

    /**
     * Bounds of the content at scale 1, and the snap target in the default mode.
     */
    internal var initContentLayout: Rect? = null
        private set

    /**
     * Integer bounds the children are currently laid out at; while it is null, panning and scaling
     * do nothing.
     */
    internal var contentRect: Rect? = null
        private set

    /**
     * Area the content must cover. When it equals initContentLayout by value (Rect equality
     * compares coordinates), the default mode applies.
     */
    internal var limitRect: Rect? = null
        private set

    /**
     * The running snap, or null; ACTION_UP starts a snap only while this is null.
     */
    var animator: ValueAnimator? = null

    /**
     * Zoom factor that gestures multiply and snaps set; 1 matches initContentLayout.
     */
    var scale: Float = 1f

    /**
     * Float bounds that gestures and animations edit in place; keeping fractions here stops
     * per-event rounding from adding up.
     */
    val displayRect = RectF()

    val gestureDetector = GestureDetector(context, PanGestureListener(this))

    val scaleDetector = ScaleGestureDetector(context, ScaleGestureListener(this))

    /**
     * Stores the same Rect object as contentRect, so later changes to that object show through,
     * and resets displayRect to match.
     */
    private fun setContentLayout(layout: Rect) {
        for (i in 0 until childCount) {
            getChildAt(i).layout(layout.left, layout.top, layout.right, layout.bottom)
        }
        contentRect = layout
        displayRect.set(
            layout.left.toFloat(),
            layout.top.toFloat(),
            layout.right.toFloat(),
            layout.bottom.toFloat()
        )
    }

    /**
     * Re-adding an existing child is ignored; a negative index appends. New children take the
     * current content bounds at once.
     */
    override fun addView(child: View?, index: Int) {
        if (child?.parent == this) return
        super.addView(child, if (index < 0) -1 else MathUtils.clampInt(index, 0, childCount))
        val layout = contentRect
        if (layout != null && child != null) {
            child.layout(layout.left, layout.top, layout.right, layout.bottom)
        }
    }

    /**
     * Clearing the field reopens the ACTION_UP snap path, which checks for a null animator.
     */
    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    /**
     * Turns the content bounds a quarter turn about point, swapping width and height. Example:
     * bounds (0,0,100,50) about (50,50) give delta 0, top 0 and left 100 - 0 - 50 = 50, so the
     * result is (50,0,100,100).
     */
    fun shiftContent(point: Point) {
        val layout = contentRect ?: return
        val delta = point.y - point.x
        val top = layout.left + delta
        val left = point.x + point.y - layout.top - layout.height()
        setContentLayout(Rect(left, top, layout.height() + left, layout.width() + top))
    }

    /**
     * Cancels any snap, sets scale to 1 and makes the initial and limit bounds the same object,
     * which puts the layout in the default mode.
     */
    fun setInitialLayout(layout: Rect) {
        cancelAnimation()
        scale = 1f
        initContentLayout = layout
        limitRect = layout
        setContentLayout(layout)
    }

    /**
     * Any running animation is cancelled first, so only one snap drives displayRect at a time.
     * Over 250 ms, RectAnimationListener moves displayRect from fromRect to toRect and eases scale
     * from startScale to endScale; action is handed to ZoomAnimatorListener.
     */
    fun animateTransform(fromRect: RectF, toRect: RectF, startScale: Float, endScale: Float, action: () -> Unit) {
        cancelAnimation()
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(RectAnimationListener(this@ImageZoomLayout, fromRect, toRect, startScale, endScale))
            addListener(ZoomAnimatorListener(this@ImageZoomLayout, action))
        }
        animator = anim
        anim.start()
    }

    fun handleTouch(event: MotionEvent) {
        // Transform tracking: a pointer-up that leaves at most two pointers ends it (pointerCount
        // still counts the finger being lifted), ACTION_DOWN clears pinching, and ACTION_UP or
        // ACTION_CANCEL ends it.
        val actionCode = event.actionMasked
        if (actionCode != MotionEvent.ACTION_DOWN && actionCode != MotionEvent.ACTION_UP && actionCode != MotionEvent.ACTION_CANCEL) {
            if (actionCode == MotionEvent.ACTION_POINTER_UP && event.pointerCount <= 2 && transforming) {
                transforming = false
                onLiveTransformingChanged?.invoke(false)
            }
        } else if (actionCode == MotionEvent.ACTION_DOWN) {
            pinching = false
        } else if (transforming) {
            transforming = false
            onLiveTransformingChanged?.invoke(false)
        }

        // Snap when the last finger lifts, unless a snap is already running.
        if (event.actionMasked == MotionEvent.ACTION_UP && animator == null) {
            // Default mode: bring scale back into 1 to 3 around the initial bounds.
            if (limitRect == initContentLayout) {
                // Zoomed out: animate back to the initial bounds, with ResetScaleAction to set
                // scale 1 and those exact bounds.
                if (scale < 1f) {
                    initContentLayout?.let { initRect ->
                        animateTransform(
                            RectF(displayRect),
                            RectF(initRect.left.toFloat(), initRect.top.toFloat(), initRect.right.toFloat(), initRect.bottom.toFloat()),
                            scale, 1f, ResetScaleAction(this, initRect)
                        )
                    }
                } else if (scale > 3f) {
                    // Above 3: animate to three times the initial size, so a 100x100 start gives
                    // 300x300, placed by clampRect to cover the initial bounds.
                    initContentLayout?.let { initRect ->
                        val targetW = initRect.width() * 3f
                        val targetH = initRect.height() * 3f
                        val clamped = clampRect(
                            displayRect,
                            RectF(initRect.left.toFloat(), initRect.top.toFloat(), initRect.right.toFloat(), initRect.bottom.toFloat()),
                            targetW, targetH
                        )
                        animateTransform(RectF(displayRect), clamped, scale, 3f, MaxScaleAction(this))
                    }
                } else if (Math.abs(scale - 1f) < 0.03f) {
                    // Within 0.03 of 1, for example at 1.02, jump straight to the initial bounds
                    // without animating.
                    initContentLayout?.let {
                        cancelAnimation()
                        scale = 1f
                        setContentLayout(it)
                    }
                } else {
                    // Between 1 and 3, only the position is fixed, at once. On each axis, content
                    // no larger than the initial bounds is centred: width 80 on centre 50 gives
                    // left 10. Larger content has its left held between centerX - width + initW/2
                    // and centerX - initW/2, which is -100 and 0 for width 200 on a 100-wide start
                    // at 0, so it still covers the start.
                    initContentLayout?.let { initRect ->
                        contentRect?.let { current ->
                            val centerX = initRect.centerX()
                            val centerY = initRect.centerY()
                            
                            val newLeft = if (current.width() <= initRect.width()) {
                                centerX - current.width() / 2
                            } else {
                                MathUtils.clampInt(current.left, centerX - current.width() + initRect.width() / 2, centerX - initRect.width() / 2)
                            }
                            
                            val newTop = if (current.height() <= initRect.height()) {
                                centerY - current.height() / 2
                            } else {
                                MathUtils.clampInt(current.top, centerY - current.height() + initRect.height() / 2, centerY - initRect.height() / 2)
                            }
                            
                            // No relayout when the content is already in place.
                            if (newLeft != current.left || newTop != current.top) {
                                setContentLayout(Rect(newLeft, newTop, current.width() + newLeft, current.height() + newTop))
                            }
                        }
                    }
                }
            } else {
                // Limit mode: grow the content until it covers limitRect (it is never shrunk),
                // then move it inside.
                limitRect?.let { limit ->
                    val current = RectF(displayRect)
                    // Zero-size content is skipped, which also avoids dividing by zero.
                    if (!(current.width() <= 0f) && !(current.height() <= 0f)) {
                        // Example: limit 100x100 and content 80x100 give max(1.25, 1) = 1.25, so
                        // the target is 100x125 and scale is multiplied by 1.25.
                        val requiredScale = Math.max(limit.width() / current.width(), limit.height() / current.height())
                        val finalScale = if (requiredScale < 1f) 1f else requiredScale
                        val targetW = current.width() * finalScale
                        val targetH = current.height() * finalScale
                        val clamped = clampRect(
                            current,
                            RectF(limit.left.toFloat(), limit.top.toFloat(), limit.right.toFloat(), limit.bottom.toFloat()),
                            targetW, targetH
                        )
                        // If every edge would move by less than 1 px, no animation starts and
                        // scale stays as it is.
                        if (!isSameRect(current, clamped)) {
                            animateTransform(current, clamped, scale, scale * finalScale, ScaleSetAction(this, scale * finalScale))
                        }
                    }
                }
            }
        }

        // Set before the detectors run, so pinching is already true for this event. A finger
        // lifted or a cancel that leaves fewer than two does not start it again.
        if (event.pointerCount >= 2 && actionCode != MotionEvent.ACTION_CANCEL &&
            !(actionCode == MotionEvent.ACTION_POINTER_UP && event.pointerCount <= 2)
        ) {
            pinching = true
            if (!transforming) {
                transforming = true
                onLiveTransformingChanged?.invoke(true)
            }
        }
        
        // The scale detector sees every event so it can track pointers; the GestureDetector sees
        // them only when panning is allowed.
        scaleDetector.onTouchEvent(event)
        if (allowSingleFingerPan) {
            gestureDetector.onTouchEvent(event)
        }

        // Because pinching stays true through a pinch's last lift, only gestures with a single
        // finger call performClick.
        if (event.actionMasked == MotionEvent.ACTION_UP && !pinching) {
            performClick()
        }
    }

    /**
     * Rounds displayRect to whole pixels, lays all children out there and records the result as
     * contentRect, while displayRect keeps its fractions.
     */
    fun applyDisplayRect() {
        val rect = Rect(
            displayRect.left.roundToInt(), displayRect.top.roundToInt(),
            displayRect.right.roundToInt(), displayRect.bottom.roundToInt()
        )
        for (i in 0 until childCount) {
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom)
        }
        contentRect = rect
        invalidate()
    }

    /**
     * Drops any limit set by setLimitRect and returns to the default mode at scale 1; without
     * initial bounds, the children are not moved.
     */
    fun resetToInit() {
        cancelAnimation()
        scale = 1f
        limitRect = initContentLayout
        initContentLayout?.let { setContentLayout(it) }
    }

    /**
     * Only records the limit; the next scale gesture and finger-up snap use it.
     */
    internal fun setLimitRect(rect: Rect) {
        limitRect = rect
    }

    /**
     * Stops any snap so its listener does not keep laying out a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }

    /**
     * Two or more pointers are taken from the children, so the pinch reaches this layout.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        return if (event.pointerCount >= 2) true else super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val init = initContentLayout
        val content = contentRect
        // needSync is true once the content is zoomed (scale differs from 1 by more than 0.0001)
        // or has moved off the initial bounds, compared by value.
        val needSync = Math.abs(scale - 1f) > 0.0001f || (init != null && content != null && content != init)
        
        // A size change while the content is untouched resets it to the initial bounds.
        if (changed && init != null && !needSync) {
            scale = 1f
            setContentLayout(init)
            return
        }
        
        // Otherwise the children stay at contentRect, overriding RelativeLayout's rules, which
        // apply only before any content bounds exist.
        if (content != null) {
            for (i in 0 until childCount) {
                getChildAt(i).layout(content.left, content.top, content.right, content.bottom)
            }
        } else if (changed) {
            super.onLayout(changed, l, t, r, b)
        }
    }

    /**
     * The listener set in init returns true, so the framework skips onTouchEvent and handleTouch
     * runs once per event. When touch is disabled it returns false, and onTouchEvent passes the
     * event to RelativeLayout.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v != this || !touchEnabled) return false
        handleTouch(event)
        return true
    }

    /**
     * Reached when the listener declines the event; while touch is enabled, this is a second route
     * into handleTouch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.onTouchEvent(event)
        handleTouch(event)
        return true
    }
}
