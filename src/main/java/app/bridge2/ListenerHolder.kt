package app.bridge2

import audio.RecorderAction

/**
 * What a running video transcode reports to: the suspended caller's continuation, the process
 * listener and the media model the progress is about. A recording's state stream keeps its channel
 * result in [call] and the last state set in [state].
 */
class ListenerHolder(
    val kind: Int,
    val continuation: Any?,
    val listener: Any?,
    val model: Any?,
    val flag: Boolean,
) {
    var call: Any? = null
    var state: RecorderAction? = null

    fun setAction(action: RecorderAction) {
        state = action
    }

    /**
     * A saveable-state entry's unregister (StateUpdater, which nothing constructs): nothing is
     * registered here, so there is nothing to undo.
     */
    fun unregister() {}
}
