/*
 * Routes each lifecycle event either to ElneTiaMainViewCommon's handler or to a
 * StartedStateTracker flag, chosen once by the constructor's branch value.
 */
package io.trtc.tuikit.atomicx.elnetia.view.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import tracker.StartedStateTracker

/**
 * Lifecycle observer that dispatches events to one of several targets, selected by [branch].
 */
class LifecycleEventDispatcher(
    val branch: Int,        // 0: ElneTiaMainViewCommon | otherwise: StartedStateTracker
    val target: Any
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (branch) {
            0 -> {
                // Requires target to be an ElneTiaMainViewCommon; any other type makes this cast
                // throw on every event.
                ElneTiaMainViewCommon.onLifecycleStateChanged(target as ElneTiaMainViewCommon, source, event)
            }
            else -> {
                val tracker = target as StartedStateTracker
                // Only ON_START and ON_STOP touch the flag, so started stays true from start until
                // stop; other events leave it unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    tracker.started = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    tracker.started = false
                }
            }
        }
    }
}
