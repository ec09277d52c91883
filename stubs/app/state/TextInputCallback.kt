// Stand-in for compose-runtime-saveable's SaveableHolder (internal) under the name StateUpdater uses:
// the fields it replaces, and register, which does nothing here. (Kotlin: it holds an own class.)
package app.state

import app.bridge2.ListenerHolder

class TextInputCallback {
    var context: ProcessBitmapContinuation? = null
    var name: String? = null
    var owner: OnSuccessLambda? = null
    var value: Any? = null
    var args: Array<Any?>? = null
    var listener: ListenerHolder? = null

    fun register() {}
}
