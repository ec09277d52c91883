package draft

import app.crop.CropState

/**
 * Undo record for a crop that restores the whole crop state captured before or after the change.
 */
internal class CropDraft(
    private val before: CropState,
    private val after: CropState,
) : Draft {
    override fun undo(context: EditContext) {
        context.applyCropState(before)
    }

    override fun redo(context: EditContext) {
        context.applyCropState(after)
    }
}
