/*
 * kotlin's thread() starts the task at once on a new non-daemon thread and returns that thread;
 * the task's result is discarded.
 */
package threads

import kotlin.concurrent.thread

object NamedThreads {
    /**
     * Runs the task on a new thread with this name, so background work shows up by name.
     */
    @JvmStatic
    fun start(name: String, task: Function0<*>): Thread = thread(name = name) { task.invoke() }
}
