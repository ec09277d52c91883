// Stand-in for the video_player plugin's configuration builder (not served by any registry).
package app.session;

import androidx.media3.common.MediaItem;

public class PlaybackConfigBuilder {
    public PlaybackConfigBuilder(PlaybackConfig config) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setMediaItem(MediaItem mediaItem) {
    }
}
