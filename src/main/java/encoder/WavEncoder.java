// Stand-in for the record plugin's WAV format. Here, not in stubs/, as it extends the app's own
// MathUtils.
package encoder;

import app.bridge2.MathUtils;
import media.encoder.ContainerWriter;

/**
 * Audio format entry for WAV that builds no container writer.
 */
public class WavEncoder extends MathUtils {
    public final int kind;

    public WavEncoder(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null whatever codec is passed.
     */
    @Override
    public ContainerWriter createWrapper(Object codec) {
        return null;
    }
}
