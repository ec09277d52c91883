/*
 * Declaration order gives the ordinals, with IDLE at 0.
 */
package zoom

/**
 * The editor's modes. IDLE is the plain view, where stickers can be moved and the image zoomed.
 */
enum class EditFeature {
    IDLE,
    CROP,
    GRAFFITI,
    MOSAIC,
    TEXT,
}
