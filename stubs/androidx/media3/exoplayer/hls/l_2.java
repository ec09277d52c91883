// Stand-in for media3-exoplayer-hls's HlsMediaPeriod internals under its shrinker name.
package androidx.media3.exoplayer.hls;

import androidx.media3.exoplayer.source.TrackGroupArray;
import java.util.HashMap;

public class l_2 {
    public Tracker c = new Tracker();
    public Callback r = new Callback();
    public int s_3;
    public SampleStreamWrapper[] u = new SampleStreamWrapper[0];
    public TrackGroupArray t;

    /** DefaultHlsPlaylistTracker with its playlist bundles. */
    public static class Tracker {
        public HashMap<Object, Object> bundles = new HashMap<>();
    }

    /** The period's callback (h = onContinueLoadingRequested, b = onPrepared). */
    public static class Callback {
        public void h(Object source) {
        }

        public void b(Object period) {
        }
    }

    /** HlsSampleStreamWrapper (b = assertIsPrepared, J = track groups). */
    public static class SampleStreamWrapper {
        public TrackGroupArray J = TrackGroupArray.EMPTY;

        public void b() {
        }
    }
}
