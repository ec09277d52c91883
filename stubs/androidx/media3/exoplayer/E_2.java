// Stand-in for media3's ExoPlayerImpl internals under its shrinker name, with the members called
// here: fields keep values, methods do nothing.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ShuffleOrder;
import app.playback.PlayerBase;
import java.util.ArrayList;
import java.util.List;

public abstract class E_2 extends PlayerBase implements q_2 {
    public Object H;
    public VideoSize y0;
    public Listeners n = new Listeners();
    @androidx.annotation.Nullable public Format T;
    public final Analytics t = new Analytics();
    public int K;
    public int L;
    public boolean M;
    public h0_2 A0 = new h0_2();
    public int B0;
    public long C0;
    public List<Object> q = new ArrayList<>();
    public Timeline.Period p_2 = new Timeline.Period();
    public boolean t0;
    public d1.C_2 S;
    public ShuffleOrder P;
    public M_2 m = new M_2();

    public int u() {
        return 0;
    }

    public void c0() {
    }

    public void Z(int reason, boolean playWhenReady) {
    }

    /**
     * This stub always gives Timeline.EMPTY, while the player reports the timeline it currently
     * holds.
     */
    public Timeline y() {
        return Timeline.EMPTY;
    }

    public int E() {
        return 1;
    }

    public boolean D() {
        return false;
    }

    /**
     * This stub returns the given playback info unchanged and ignores the timeline and position,
     * while the player derives updated playback info from them.
     */
    public h0_2 I(h0_2 playbackInfo, Object timeline, Object periodPosition) {
        return playbackInfo;
    }

    public Object C(Timeline oldTimeline, Object newTimeline, int windowIndex, long positionUs) {
        return null;
    }

    public int A(h0_2 playbackInfo) {
        return 0;
    }

    public long q(h0_2 playbackInfo) {
        return 0L;
    }

    public void a0(h0_2 playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartPositionUs, int mediaItemTransitionReason,
            boolean repeatCurrentMediaItem) {
    }

    /** ListenerSet: sendEvent(flag, event). */
    public static class Listeners {
        public void e(int eventFlag, Object event) {
        }
    }

    /** DefaultAnalyticsCollector with its listeners and its period tracker. */
    public static class Analytics {
        public final List<Object> listeners = new ArrayList<>();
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
