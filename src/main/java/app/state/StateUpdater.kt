package app.state

import app.bridge2.ListenerHolder

// Applies the new values and re-registers when the registry or the key changed.
public class StateUpdater(val holder: SaveableHolder, val saver: Saver, val registry: SaveableStateRegistry, val key: String, val value: Any?, val inputs: Array<Any?>): () -> Unit {

    /**
     * The entry is re-registered only when one already exists and the registry (by identity) or
     * the key changed. Saver, value and inputs are always replaced without re-registering.
     */
    override fun invoke() {
        var dirty: Boolean = false
        if (holder.registry !== registry) {
            holder.registry = registry
            dirty = true
        }
        if (holder.key != key) {
            holder.key = key
            dirty = true
        }
        holder.saver = saver
        holder.value = value
        holder.inputs = inputs
        if (holder.entry != null && dirty) {
            val listenerHolder: ListenerHolder? = holder.entry
            if (listenerHolder != null) {
                listenerHolder.unregister()
            }
            // Cleared before register() so register() starts with no entry attached.
            holder.entry = null
            holder.register()
        }
    }
}
