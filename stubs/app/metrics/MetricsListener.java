// Stand-in for media3-exoplayer's MediaMetricsListener as its session registration reads it.
package app.metrics;

import android.content.Context;
import android.media.metrics.PlaybackSession;

public class MetricsListener {
    public final PlaybackSession playbackSession;

    public MetricsListener(Context context, PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
