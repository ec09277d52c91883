/*
 * A callback that clears the overlay's animating flag, which lets hide() run again.
 */
package elnetia

class ResetFlagAction(val overlay: AlbumListOverlay): () -> Unit {
    override fun invoke() {
        overlay.animating=false
    }
}
