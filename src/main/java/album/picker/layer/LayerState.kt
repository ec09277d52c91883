package album.picker.layer

/**
 * A sticker's placement independent of the crop: center and width normalized to the unrotated
 * image rect, rotation without the crop rotation.
 */
data class LayerState(
    val centerXNorm: Float,
    val centerYNorm: Float,
    val widthNorm: Float,
    val rotation: Float,
)
