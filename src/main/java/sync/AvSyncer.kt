/*
 * A holder with no methods. The two AtomicLong times can be read and updated from any thread
 * without locking, while handler, sink and resource are plain nullable fields.
 */
package sync

import android.os.Handler
import java.util.concurrent.atomic.AtomicLong

/**
 * Shared between the tracks of one transcode: the latest video and audio output times (ms; unset
 * is Long.MIN_VALUE) let the audio side wait for the video side. A recording's byte stream uses
 * [handler] and [sink] (the channel result the bytes go to); a wake or Wi-Fi lock manager holds its
 * lock in [resource].
 */
class AvSyncer(val kind: Int) {
    val videoTimeUs = AtomicLong(Long.MIN_VALUE)
    val audioTimeUs = AtomicLong(Long.MIN_VALUE)
    var handler: Handler? = null
    var sink: Any? = null
    var resource: Any? = null
}
