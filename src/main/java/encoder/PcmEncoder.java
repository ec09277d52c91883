// Stand-in for the record plugin's raw PCM format. Here, not in stubs/, as it extends the app's own
// MathUtils.
package encoder;

import app.bridge2.MathUtils;
import media.encoder.ContainerWriter;

/**
 * Audio format entry for raw PCM that builds no container writer.
 */
public class PcmEncoder extends MathUtils {
    public final int kind;

    public PcmEncoder(int kind) {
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
