/*
 * Shows a ShortArray as a read-only collection of UShortValue, wrapping elements on demand.
 */
package lazy

class UShortArrayCollection(
    val storage: ShortArray
): Collection<UShortValue>{

    override val size: Int
        get() = storage.size

    override fun contains(element: UShortValue): Boolean {
        var index = 0
        while (index < storage.size) {
            // This compares the raw 16-bit patterns, so signed storage still matches the unsigned
            // value.
            if (storage[index] == element.value) {
                return true
            }
            index++
        }
        return false
    }

    override fun containsAll(elements: Collection<UShortValue>): Boolean {
        if (elements.isEmpty()) {
            return true
        }
        // An element of any other type makes the result false instead of throwing.
        for (element in elements as Collection<*>) {
            if (element !is UShortValue || !contains(element)) {
                return false
            }
        }
        return true
    }

    override fun isEmpty(): Boolean = storage.size == 0

    /**
     * Each call wraps every element into a new list before iterating, which costs time and memory
     * proportional to the size.
     */
    override fun iterator(): Iterator<UShortValue> = storage.map(::UShortValue).iterator()

    // Equal only when both wrap the very same array instance.
    override fun equals(other: Any?): Boolean = other is UShortArrayCollection && storage == other.storage

    /**
     * Equal instances share one array, so their content hashes always match.
     */
    override fun hashCode(): Int = storage.contentHashCode()

    override fun toString(): String = "UShortArray(storage=${storage.contentToString()})"
}
