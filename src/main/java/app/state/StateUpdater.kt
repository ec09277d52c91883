package app.state

import app.bridge2.ListenerHolder

// Applies the new values and re-registers when the context or the name changed.
public class StateUpdater(val holder: TextInputCallback, val owner: OnSuccessLambda, val context: ProcessBitmapContinuation, val name: String, val value: Any?, val args: Array<Any?>): () -> Unit {

    /**
     * The listener is re-registered only when one already exists and the context (by identity) or
     * the name changed. Owner, value and args are always replaced without re-registering.
     */
    override fun invoke() {
        var dirty: Boolean = false
        val textInputCallback: TextInputCallback = holder
        if (textInputCallback.context !== context) {
            textInputCallback.context = context
            dirty = true
        }
        if (textInputCallback.name != name) {
            textInputCallback.name = name
            dirty = true
        }
        textInputCallback.owner = owner
        textInputCallback.value = value
        textInputCallback.args = args
        if (textInputCallback.listener != null && dirty) {
            val listenerHolder: ListenerHolder? = textInputCallback.listener
            if (listenerHolder != null) {
                listenerHolder.unregister()
            }
            // Cleared before register() so register() starts with no listener attached.
            textInputCallback.listener = null
            textInputCallback.register()
        }
    }
}
