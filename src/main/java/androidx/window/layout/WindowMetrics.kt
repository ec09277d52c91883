/*
 * Pairs window bounds with insets as a value, compared, hashed and printed by both fields.
 */
package androidx.window.layout

import androidx.core.view.WindowInsetsCompat
import androidx.window.core.Bounds

class WindowMetrics(val bounds: Bounds?, val windowInsetsCompat: WindowInsetsCompat) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a WindowMetrics.
        if (other?.javaClass != WindowMetrics::class.java) return false
        other as WindowMetrics
        if (bounds != other.bounds) return false
        if (windowInsetsCompat != other.windowInsetsCompat) return false
        return true
    }

    /**
     * Null bounds hash as 0, which fits equals treating two null bounds as equal.
     */
    override fun hashCode(): Int = (bounds?.hashCode() ?: 0) * 31 + windowInsetsCompat.hashCode()

    override fun toString(): String = "WindowMetrics( bounds=$bounds, windowInsetsCompat=$windowInsetsCompat)"
}
