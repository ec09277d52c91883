// Stand-in for the video_player plugin's streaming format (not served by any registry).
package app.player;

public enum StreamProtocol {
    SS,
    DASH,
    HLS
}
