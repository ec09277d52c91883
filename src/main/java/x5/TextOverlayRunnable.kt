/*
 * Refreshes the owner's text background; both mode values do the same.
 */
package x5

class TextOverlayRunnable(
    val owner: TextOverlayView,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> owner.updateTextBackground()
            else -> owner.updateTextBackground()
        }
    }
}
