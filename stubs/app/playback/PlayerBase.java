// Stand-in for media3's BasePlayer as the video_player plugin calls it (seek with its internal
// signature).
package app.playback;

public abstract class PlayerBase {
    public void seekInternal(int mediaItemIndex, boolean isRepeatingCurrentItem, long positionMs) {
    }
}
