/*
 * EditFeatureBar calls one of these from each button's click listener.
 */
package zoom

interface EditFeatureListener {
    fun onCropClicked()

    fun onGraffitiClicked()

    fun onMosaicClicked()

    fun onTextClicked()

    fun onConfirmClicked()
}
