// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): the queue (shrinker name).
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public class W_2 {
    public Holder c;

    public static class Holder {
        public State state;
        public Object player;
    }

    public static class State {
        public Object queue;
        @androidx.annotation.Nullable public MediaPeriodId headPeriod;
        @androidx.annotation.Nullable public MediaPeriodId targetPeriod;
        @androidx.annotation.Nullable public MediaPeriodId currentPeriod;
        public Object period;

        public void refresh(Timeline timeline) {
        }
    }
}
