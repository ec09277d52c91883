// Stand-in for media3's internal MediaMetricsListener: keeps its playback session.
package metrics;

import android.media.metrics.PlaybackSession;

public class MetricsSession {
    public PlaybackSession playbackSession;
}
