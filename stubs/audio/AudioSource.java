// Stand-in for the record plugin's PCM reader (the Flutter plugin is not served by any registry).
package audio;

import android.media.AudioRecord;
import android.media.MediaFormat;

public class AudioSource {
    public AudioRecord audioRecord;

    public AudioSource(RecordConfig config, MediaFormat format) {
    }

    public byte[] read() {
        return new byte[0];
    }

    public void close() {
    }
}
