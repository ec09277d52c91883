/*
 * Undo record for brush strokes that toggles their presence in the drawing view's paths: a commit
 * is undone by removing, an erase by adding back.
 */
package draft

import android.view.View
import brush.BrushPathToken

/**
 * A committed stroke, or strokes the eraser removed. Undoing an erase appends the strokes again,
 * so they are drawn above the strokes that stayed.
 */
internal class BrushDraft private constructor(
    private val tokens: List<BrushPathToken>,
    private val erased: Boolean,
) : Draft {
    constructor(token: BrushPathToken) : this(listOf(token), false)

    /**
     * toList copies the list, so later changes to the caller's list do not alter this record.
     */
    constructor(tokens: List<BrushPathToken>) : this(tokens.toList(), true)

    override fun undo(context: EditContext) {
        if (erased) add(context) else remove(context)
    }

    override fun redo(context: EditContext) {
        if (erased) remove(context) else add(context)
    }

    private fun add(context: EditContext) {
        val view = context.brushDrawView
        view.paths.addAll(tokens)
        // Adding always makes the view visible; removing leaves visibility as it was.
        view.visibility = View.VISIBLE
        view.invalidate()
    }

    private fun remove(context: EditContext) {
        val view = context.brushDrawView
        tokens.forEach { view.paths.remove(it) }
        view.invalidate()
    }
}
