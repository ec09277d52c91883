// Stand-in for media3-exoplayer's AudioRendererEventListener.EventDispatcher lambda under its shrinker name (b = component listener).
package E1;

import androidx.media3.exoplayer.z_2;

public class J_2 {
    public z_2 b;
}
