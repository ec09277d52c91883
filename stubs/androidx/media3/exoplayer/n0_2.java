// Stand-in for media3's PlaylistTimeline under its shrinker name (i = holder timelines): an empty timeline.
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ShuffleOrder;
import java.util.List;

public class n0_2 extends Timeline {
    public Object[] i;

    /**
     * Ignores holders and shuffleOrder, unlike media3's PlaylistTimeline, which builds its windows
     * from them.
     */
    public n0_2(List<?> holders, ShuffleOrder shuffleOrder) {
    }

    @Override
    public int getWindowCount() {
        return 0;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        return window;
    }

    @Override
    public int getPeriodCount() {
        return 0;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return C_INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return null;
    }

    private static final int C_INDEX_UNSET = -1;
}
