// Stand-in for the record plugin's AMR-NB, AMR-WB, FLAC and Opus formats (kind 0 to 3). Here, not
// in stubs/, as it extends the app's own MathUtils.
package encoder;

import app.bridge2.MathUtils;
import media.encoder.ContainerWriter;

/**
 * Audio format entry for compressed formats told apart by kind, building no container writer.
 */
public class CompressedEncoder extends MathUtils {
    public final int kind;

    public CompressedEncoder(int kind) {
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
