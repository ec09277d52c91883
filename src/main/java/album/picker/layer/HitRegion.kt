/*
 * Result of hit-testing one touch against a sticker's frame.
 */
package album.picker.layer

/**
 * Where a touch lands on a sticker: its image, its rotate or delete handle, or outside its frame.
 */
enum class HitRegion {
    IMAGE,
    ROTATE,
    DELETE,
    OUTSIDE,
}
