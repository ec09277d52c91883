// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): finding the current period.
package app.tracking;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import com.google.common.collect.ImmutableList;

public final class MediaPeriodQueueTracker {
    /**
     * Always null, unlike media3, which searches queue.
     */
    public static MediaPeriodId findCurrentPeriod(Object player, ImmutableList<?> queue,
            MediaPeriodId playingPeriod, Timeline.Period period) {
        return null;
    }
}
