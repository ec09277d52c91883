/*
 * Holds a zero code whose first access runs q_2.b with a fixed tag.
 */
package app.tasks

import androidx.work.q_2

abstract class TrackingTags {
    companion object {
        @JvmField
        val defaultCode: Int = 0

        init {
            q_2.b("ConstraintTrkngWrkr")
        }
    }
}
