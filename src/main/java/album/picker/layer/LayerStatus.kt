/*
 * Lifecycle states a sticker layer reports to its host.
 */
package album.picker.layer

/**
 * A sticker's state: INIT plain, SELECTED framed with its handles, EDIT asking to edit its text,
 * REMOVE deleted through its delete handle.
 */
enum class LayerStatus {
    INIT,
    SELECTED,
    EDIT,
    REMOVE,
}
