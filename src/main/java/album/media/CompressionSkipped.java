/*
 * Two shared marker results: one for a failure and one for a skip.
 */
package album.media;

public final class CompressionSkipped extends CompressionResult {
    public static final CompressionSkipped failed = new CompressionSkipped();
    public static final CompressionSkipped skipped = new CompressionSkipped();
}
