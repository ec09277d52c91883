package album.media

/**
 * Outcome of a thumbnail decode: a BitmapCompressionResult, or CompressionSkipped.failed /
 * CompressionSkipped.skipped.
 */
abstract class CompressionResult
