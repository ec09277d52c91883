// Stand-in for media3's internal VideoRendererEventListener.EventDispatcher: keeps its listener.
package video;

import androidx.media3.exoplayer.z_2;

public class VideoEventRelay {
    public z_2 listener;
}
