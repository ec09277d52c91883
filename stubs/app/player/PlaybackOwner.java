// Stand-in for the video_player plugin's player owner (the plugin is not served by any registry).
package app.player;

import app.session.ConfigStore;

public class PlaybackOwner {
    public androidx.media3.exoplayer.q_2 player;
    public boolean released;
    public ConfigStore configStore;
}
