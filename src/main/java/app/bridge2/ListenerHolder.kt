package app.bridge2

/**
 * What a running video transcode reports to: the suspended caller's continuation, the process
 * listener and the media model the progress is about.
 */
class ListenerHolder(
    val kind: Int,
    val continuation: Any?,
    val listener: Any?,
    val model: Any?,
    val flag: Boolean,
) {
    /**
     * A saveable-state entry's unregister (StateUpdater, which nothing constructs): nothing is
     * registered here, so there is nothing to undo.
     */
    fun unregister() {}
}
