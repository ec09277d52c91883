/*
 * Holds the text lines, colors and optional box fill for one text layer.
 */
package x5

data class TextLayerInfo(
    val textLines: List<String>,
    val textColor: Int,
    val fontSize: Float = 22f,
    val backgroundColor: Int?
)
