/*
 * Mutable state shared by the sessions of one pipeline; drain empties the pending list and leaves
 * the other fields as they are.
 */
package media.encoder

import java.util.concurrent.Semaphore

/**
 * Queues encoding sessions until the track is known (app.tasks.DispatchRunnable kinds 1 and 2).
 */
class CodecPipeline {
    var released = false
    val pendingSessions = ArrayList<CodecSession>()
    var trackIndex = -1
    var semaphore = Semaphore(1)

    fun drain() {
        pendingSessions.clear()
    }
}
