// Stand-in for the video_player plugin's playback configuration (not served by any registry).
package app.session;

public class PlaybackConfig {
    public PlaybackConfig(PlaybackConfigBuilder builder) {
    }
}
