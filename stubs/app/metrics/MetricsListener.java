// Stand-in for media3-exoplayer's MediaMetricsListener as its session registration, track-change
// report and player-error event read it.
package app.metrics;

import android.content.Context;
import android.media.metrics.PlaybackSession;
import androidx.media3.common.PlaybackException;

public class MetricsListener {
    public final PlaybackSession playbackSession;
    public PlaybackException pendingPlayerError;

    public MetricsListener(Context context, PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
