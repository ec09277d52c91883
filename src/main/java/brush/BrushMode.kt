/*
 * Selects which of the two stroke behaviours the brush tools use.
 */
package brush

/**
 * What a stroke does: GRAFFITI paints in a colour, MOSAIC uncovers the pixelated copy of the image.
 */
enum class BrushMode {
    GRAFFITI,
    MOSAIC,
}
