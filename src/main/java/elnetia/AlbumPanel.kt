/*
 * Root view of the album popup that lets touches through to the picker whenever the popup is
 * neither open nor animating.
 */
package elnetia

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Root of the album list popup. It stays attached over the picker while closed (alpha 0), so it
 * takes touches only while its overlay is shown or animating, and lets them through otherwise.
 */
class AlbumPanel(private val overlay: AlbumListOverlay, context: Context) : FrameLayout(context) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false consumes nothing, so the touch goes on to the views beneath.
        if (!overlay.visible && !overlay.animating) return false
        return super.dispatchTouchEvent(ev)
    }
}
