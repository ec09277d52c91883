/*
 * The two outcomes of text entry: confirmed with its TextLayerInfo, or cancelled.
 */
package x5

interface TextInputListener {
    fun onTextInputConfirmed(textLayerInfo: TextLayerInfo)

    fun onTextInputCancelled()
}
