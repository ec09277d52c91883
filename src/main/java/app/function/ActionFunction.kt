package app.function

class ActionFunction(val kind: Int) : (Any?) -> Any? {
    // Both variants always end by throwing
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A non-null value that is not a TextInputCallback raises ClassCastException here,
                // before the NullPointerException.
                value as TextInputCallback?
                throw NullPointerException()
            }
            else -> {
                // Writes value to standard output with no newline before throwing.
                kotlin.io.print(value)
                throw NullPointerException()
            }
        }
    }

    companion object {
        val throwingInstance = ActionFunction(0)
        val printInstance = ActionFunction(1)
    }
}
