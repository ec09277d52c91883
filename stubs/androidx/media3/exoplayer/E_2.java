// Stand-in for media3's ExoPlayerImpl internals under its shrinker name: fields keep values, methods do nothing.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaSource;
import java.util.ArrayList;
import java.util.List;

public class E_2 {
    public Object H;
    public VideoSize y0;
    public Listeners n = new Listeners();
    @androidx.annotation.Nullable public Format T;
    public Analytics t = new Analytics();
    public int K;
    public int L;
    public boolean M;
    public h0_2 A0;
    public int B0;
    public long C0;
    public List<Object> q = new ArrayList<>();
    public Timeline.Period p_2 = new Timeline.Period();
    public boolean t0;
    public d1.C_2 S;

    public int u() {
        return 0;
    }

    public void a0(h0_2 playbackInfo, int reason, boolean positionChanged, int discontinuityReason,
            long positionUs, int windowIndex, boolean repeat) {
    }

    /** ListenerSet: sendEvent(flag, event). */
    public static class Listeners {
        public void e(int eventFlag, Object event) {
        }
    }

    /** DefaultAnalyticsCollector with its period tracker. */
    public static class Analytics {
        public Tracker periodTracker = new Tracker();

        public Object readingEventTime() {
            return null;
        }

        public Object eventTimeFor(MediaSource.MediaPeriodId periodId) {
            return null;
        }

        public void sendEvent(Object eventTime, int eventFlag, Object event) {
        }
    }

    public static class Tracker {
        public Object playingPeriod;
    }
}
