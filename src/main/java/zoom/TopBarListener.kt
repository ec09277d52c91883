/*
 * TopBar calls one of these from each of its three buttons' click listeners.
 */
package zoom

interface TopBarListener {
    fun onCancelClicked()

    fun onUndoClicked()

    fun onRedoClicked()
}
