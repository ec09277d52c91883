// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): the queue (shrinker name).
package androidx.media3.exoplayer;

import app.handler.ActionCallbackHandler;
import androidx.media3.common.Timeline;

public class W_2 {
    public Holder c;

    public static class Holder {
        public State state;
        public Object player;
    }

    public static class State {
        public Object queue;
        @androidx.annotation.Nullable public ActionCallbackHandler headPeriod;
        @androidx.annotation.Nullable public ActionCallbackHandler targetPeriod;
        @androidx.annotation.Nullable public ActionCallbackHandler currentPeriod;
        public Object period;

        public void refresh(Timeline timeline) {
        }
    }
}
