/*
 * Callback contract through which the drawing view reports gesture starts and ends and the strokes
 * it committed or erased.
 */
package brush

/**
 * Events of GraffitiView's gestures. A committed or erased path is reported after the gesture's
 * end, so the host can record it as one undoable step.
 */
interface BrushDrawListener {
    fun onPathsErased(tokens: List<BrushPathToken>)

    fun onPathCommitted(token: BrushPathToken)

    fun onDrawStarted()

    fun onDrawEnded()
}
