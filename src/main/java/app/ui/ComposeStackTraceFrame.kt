/*
 * Holds a nullable group offset; the sourceInfo constructor argument is not stored, so toString
 * always prints sourceInfo=null.
 */
package app.ui

import androidx.work.y_2

class ComposeStackTraceFrame(sourceInfo: y_2?, val groupOffset: Int?){
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ComposeStackTraceFrame) {
            return false
        }
        // Two frames with the same groupOffset, including both null, are equal.
        return groupOffset == other.groupOffset
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

    override fun toString(): String {
        return "ComposeStackTraceFrame(sourceInfo=null, groupOffset=$groupOffset)"
    }
}
