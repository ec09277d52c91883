// Stand-in for media3-extractor's CueEncoder under a shrinker name: encodes nothing.
package app.bridge;

public final class h0_2 {
    public static byte[] i(Object durationUs, Object cues) {
        return new byte[0];
    }
}
