/*
 * Adapts a CancellationSignal into a completion handler that cancels it, whatever the cause.
 */
package album.media

import android.os.CancellationSignal

class CancellationSignalCanceller(private val signal: CancellationSignal) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        signal.cancel()
    }
}
