// Stand-in for media3's internal video sink: keeps its size listener.
package video;

import androidx.media3.common.Player;

public class VideoSink {
    public Player.Listener sizeListener;
}
