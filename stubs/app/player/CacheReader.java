// Stand-in for a video_player plugin class (not served by any registry): its shared instance.
package app.player;

public final class CacheReader {
    public static final CacheReader INSTANCE = new CacheReader();
}
