// Stand-in for media3-exoplayer-hls's HlsMediaPlaylist under its shrinker name (n = playlist url).
package androidx.media3.exoplayer.hls;

import android.net.Uri;

public class k_2 {
    public Uri n;
}
