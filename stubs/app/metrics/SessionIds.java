// Stand-in for media3's internal check that a log session id is the "none" id.
package app.metrics;

import android.media.metrics.LogSessionId;

public final class SessionIds {
    public static boolean isNone(LogSessionId id) {
        return id == null || id.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
