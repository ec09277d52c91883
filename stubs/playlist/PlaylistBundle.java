// Stand-in for media3-exoplayer-hls's internal MediaPlaylistBundle: does nothing.
package playlist;

public class PlaylistBundle {
    public void loadPlaylist(boolean allowDeferred) {
    }
}
