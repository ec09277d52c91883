// Stand-in for compose-runtime-saveable's SaveableHolder (internal; the library is not a dependency):
// the fields StateUpdater replaces, and register, which does nothing here. (Kotlin: it holds an own class.)
package app.state

import app.bridge2.ListenerHolder

class SaveableHolder {
    var registry: SaveableStateRegistry? = null
    var key: String? = null
    var saver: Saver? = null
    var value: Any? = null
    var inputs: Array<Any?>? = null
    var entry: ListenerHolder? = null

    fun register() {}
}
