// Stand-in for media3's AudioManagerCompat private static audio manager.
package audio;

import android.media.AudioManager;

public final class AudioManagerHolder {
    public static AudioManager audioManager;
}
