/*
 * Helpers that position views relative to the system bars.
 */
package io.trtc.tuikit.albumpickercore.api

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ViewInsets {

    /**
     * Keeps the view below the status bar when the window is drawn edge to edge: each time insets
     * arrive, its top margin becomes the status bar height plus extraTopPx. The insets are passed
     * on unconsumed.
     */
    fun applyStatusBarInset(view: View, extraTopPx: Int) {
        // This replaces any earlier insets listener on the view and runs on every new dispatch, so
        // the margin follows changes in the status bar height.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val lp = v.layoutParams as? ViewGroup.MarginLayoutParams
            // A view whose layout params carry no margins is left unchanged.
            if (lp != null) {
                lp.topMargin = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + extraTopPx
                v.layoutParams = lp
            }
            insets
        }
    }
}
