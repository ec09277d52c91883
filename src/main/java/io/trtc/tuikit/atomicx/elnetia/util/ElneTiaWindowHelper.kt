/*
 * Sets up the picker window edge to edge. setupWindow makes the window draw under transparent
 * system bars, and applySystemBarInsets pads a root view by those bars so its content stays clear
 * of them. The two belong together: without the padding, content would lie under the status and
 * navigation bars.
 */
package io.trtc.tuikit.atomicx.elnetia.util

import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object ElneTiaWindowHelper {

    /**
     * The picker draws behind transparent system bars, with light bar icons over its dark
     * background.
     */
    fun setupWindow(window: Window) {
        // With this false, the decor stops fitting the bars, and insets reach the views as
        // listener callbacks instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    /**
     * Keeps view's content clear of the system bars by padding it; onApplied runs after each change.
     */
    fun applySystemBarInsets(view: View, onApplied: () -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> applyInsets(onApplied, v, insets) }
    }

    /**
     * The insets are returned unconsumed, so children still receive them.
     */
    @JvmStatic
    fun applyInsets(onApplied: () -> Unit, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Each inset change replaces the view's whole padding, so padding set elsewhere on v is
        // overwritten.
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        onApplied()
        return insets
    }
}
