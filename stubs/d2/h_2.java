// Stand-in for media3-extractor's SubtitleExtractor.Sample under its shrinker name: keeps its values.
package d2;

public final class h_2 {
    public final long timeUs;
    public final byte[] data;

    public h_2(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
