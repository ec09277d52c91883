// Stand-in for the video_player plugin's configuration holder (not served by any registry).
package app.session;

public class ConfigStore {
    private PlaybackConfig config;

    public PlaybackConfig getConfig() {
        return config;
    }

    public void setConfig(PlaybackConfig config) {
        this.config = config;
    }
}
