package brush

/**
 * Receives the tool bar's colour, shape and eraser choices as they change.
 */
interface BrushToolBarListener {
    fun onColorSelected(color: Int)

    fun onEraserSelected()

    fun onEraserDeselected()

    fun onMosaicShapeSelected(shape: MosaicShape)
}
