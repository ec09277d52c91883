// Stand-in for the record plugin's AAC format. Here, not in stubs/, as it extends the app's own
// MathUtils.
package encoder;

import app.bridge2.MathUtils;
import media.encoder.ContainerWriter;

/**
 * Audio format entry that holds AAC parameters and builds no container writer.
 */
public class AacEncoder extends MathUtils {
    public final int kind;
    /**
     * Set after construction; this class only stores them.
     */
    public int sampleRate;
    public int channelCount;
    public int channelConfig;

    public AacEncoder(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null for every codec.
     */
    @Override
    public ContainerWriter createWrapper(Object codec) {
        return null;
    }
}
