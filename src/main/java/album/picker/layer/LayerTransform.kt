package album.picker.layer

/**
 * A sticker's center in its container's pixels, its scale and its rotation in degrees.
 */
data class LayerTransform(
    val x: Float,
    val y: Float,
    val scale: Float,
    val rotation: Float,
)
