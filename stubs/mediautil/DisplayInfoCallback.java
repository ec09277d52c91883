// Stand-in for media3's NetworkTypeObserver.Api31 display-info callback: does nothing.
package mediautil;

import android.telephony.TelephonyCallback;

public final class DisplayInfoCallback extends TelephonyCallback {
    public final NetworkTypeMonitor monitor;

    public DisplayInfoCallback(NetworkTypeMonitor monitor) {
        this.monitor = monitor;
    }
}
