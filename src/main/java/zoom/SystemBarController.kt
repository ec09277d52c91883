/*
 * Only holds values: each is null until assigned, saved starts false, and nothing here touches the
 * system bars.
 */
package zoom

import android.content.Context

/**
 * The system bar colours and appearance saved while the editor is attached, so they can be
 * restored when it is detached. saved tells whether the values are held.
 */
class SystemBarController(val context: Context) {
    var saved = false
    var statusBarColor: Int? = null
    var navigationBarColor: Int? = null
    var lightStatusBars: Boolean? = null
    var lightNavigationBars: Boolean? = null
}
