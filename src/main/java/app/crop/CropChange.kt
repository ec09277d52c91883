package app.crop

/**
 * One finished crop session: the state before it and the state it confirmed.
 */
data class CropChange(
    val before: CropState,
    val after: CropState,
)
