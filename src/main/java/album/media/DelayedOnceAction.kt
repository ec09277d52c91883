package album.media

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class DelayedOnceAction(
    private val notifiedFlag: Ref.BooleanRef, private val owner: ThumbnailLoader
) {
    /**
     * The shared flag lets only the first notifier win; this one waits one second first.
     */
    suspend fun run() {
        delay(1000L)
        // Notify only if nobody else has done so in the meantime
        if (!notifiedFlag.element) {
            notifiedFlag.element = true
            owner.callback.notifyReady()
        }
    }
}
