/*
 * Attaches a touch listener that never consumes an event.
 */
package elnetia

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that handles nothing (kind 0), so the view's own touch handling runs.
 */
class NoOpTouchListener(val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
