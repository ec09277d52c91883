// Stand-in for media3-exoplayer analytics internals (the media period queue tracker): finding the current period.
package app.tracking;

import app.handler.ActionCallbackHandler;
import app.playback.PeriodInfo;
import com.google.common.collect.ImmutableList;

public final class ConferenceState {
    public static ActionCallbackHandler findCurrentPeriod(Object player, ImmutableList<?> queue,
            ActionCallbackHandler playingPeriod, PeriodInfo period) {
        return null;
    }
}
