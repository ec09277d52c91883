/*
 * Contract every history entry implements, acting through an EditContext.
 */
package draft

/**
 * One undoable edit. undo takes it back, redo applies it again.
 */
internal interface Draft {
    fun undo(context: EditContext)

    fun redo(context: EditContext)
}
