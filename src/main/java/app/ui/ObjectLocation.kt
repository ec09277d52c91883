/*
 * Value holding a slot-table group index and an optional data-slot offset, with equality and
 * hashing over both fields.
 */
package app.ui

class ObjectLocation(val group: Int, val dataOffset: Int?){
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ObjectLocation) {
            return false
        }
        return group == other.group
            && dataOffset == other.dataOffset
    }

    override fun hashCode(): Int {
            var result: Int = group
            // For example, group 3 with offset 2 hashes to 31*3+2 = 95; a null offset counts as 0,
            // giving 93.
            result = 31 * result + (dataOffset?.hashCode() ?: 0)
                    return result
    }

    override fun toString(): String {
        return "ObjectLocation(group=$group, dataOffset=$dataOffset)"
    }
}
