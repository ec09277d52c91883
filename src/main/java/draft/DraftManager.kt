/*
 * Holds the undo and redo history and tells one listener whether each is available.
 */
package draft

/**
 * The editor's history. The editor moves drafts between the two stacks; the newest is last.
 */
internal class DraftManager {
    val undoStack: MutableList<Draft> = mutableListOf()
    val redoStack: MutableList<Draft> = mutableListOf()
    var onDraftCountChanged: DraftStateListener? = null

    /**
     * Called by the editor after it moves drafts; only emptiness is reported, not counts.
     */
    fun notifyDraftCountChanged() {
        onDraftCountChanged?.onDraftStateChanged(undoStack.isNotEmpty(), redoStack.isNotEmpty())
    }
}
