/*
 * Receives whether undo and redo are possible after the history changes.
 */
package draft

interface DraftStateListener {
    fun onDraftStateChanged(canUndo: Boolean, canRedo: Boolean)
}
