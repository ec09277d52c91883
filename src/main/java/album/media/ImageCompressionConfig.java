/*
 * Value object for image compression that holds one target short-side size. Equality, hash and
 * text form all come from that single int.
 */
package album.media;

public final class ImageCompressionConfig {
    public final int targetShortSide;

    public ImageCompressionConfig(int targetShortSide) {
        this.targetShortSide = targetShortSide;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ImageCompressionConfig && this.targetShortSide == ((ImageCompressionConfig) obj).targetShortSide;
    }

    /**
     * The int itself is the hash, so two configs with size 1080 both hash to 1080 and compare
     * equal.
     */
    @Override
    public final int hashCode() {
        return this.targetShortSide;
    }

    @Override
    public final String toString() {
        return "ImageCompressionConfig(targetShortSide=" + this.targetShortSide + ')';
    }
}
