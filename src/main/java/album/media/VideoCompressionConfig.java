/*
 * Value object that pairs a target short side with a video bitrate. Two configs are equal only
 * when both ints match, and the hash and text form use the same pair.
 */
package album.media;

public final class VideoCompressionConfig {
    public final int targetShortSide;
    public final int videoBitrate;

    public VideoCompressionConfig(int targetShortSide, int videoBitrate) {
        this.targetShortSide = targetShortSide;
        this.videoBitrate = videoBitrate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoCompressionConfig)) {
            return false;
        }
        VideoCompressionConfig videoCompressionConfig = (VideoCompressionConfig) obj;
        return this.targetShortSide == videoCompressionConfig.targetShortSide && this.videoBitrate == videoCompressionConfig.videoBitrate;
    }

    /**
     * Computes 31 times the short side plus the bitrate. For example, 720 and 2000000 give 22320 +
     * 2000000 = 2022320, so swapping the two values changes the hash.
     */
    @Override
    public final int hashCode() {
        return Integer.hashCode(this.videoBitrate) + (Integer.hashCode(this.targetShortSide) * 31);
    }

    @Override
    public final String toString() {
        return "VideoCompressionConfig(targetShortSide=" + this.targetShortSide + ", videoBitrate=" + this.videoBitrate + ')';
    }
}
