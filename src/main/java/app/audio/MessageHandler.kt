/*
 * Wraps a Looper for the transcoding threads, with inline-or-post dispatch and two ways to stop.
 */
package app.audio

import android.os.Handler
import android.os.Looper

/**
 * Handler of one transcoding thread (transcoders, remuxer, and the transcode's own thread).
 */
class MessageHandler(looper: Looper) : Handler(looper) {
    /**
     * Runs the task at once when called on this handler's thread, else posts it there.
     */
    fun dispatch(task: Runnable) {
        // Running inline on its own thread avoids queuing behind messages already waiting there.
        if (Looper.myLooper() == looper) task.run() else post(task)
    }

    /**
     * Ends the thread once the messages already queued have run.
     */
    fun quit() {
        looper.quitSafely()
    }

    /**
     * Ends the thread at once, dropping what is still queued.
     */
    fun shutdown() {
        looper.quit()
    }
}
