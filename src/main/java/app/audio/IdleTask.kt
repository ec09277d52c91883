/*
 * Idle handler that does nothing; returning false removes it after its one run.
 */
package app.audio

import android.os.MessageQueue

/**
 * Runs once when its thread's queue goes idle (app.tasks.DispatchRunnable kind 5).
 */
class IdleTask : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean = false
}
