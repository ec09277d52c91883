/*
 * Chooses the geometry that a mosaic stroke uses.
 */
package brush

/**
 * How a mosaic stroke is drawn: along the finger's path, or as the rectangle between the first and
 * the latest point.
 */
enum class MosaicShape {
    BRUSH,
    RECTANGLE,
}
