package collections

import java.util.NoSuchElementException

/**
 * Empty int array.
 */
@JvmField
val EMPTY_INT_ARRAY = IntArray(0)

/**
 * Empty long array.
 */
@JvmField
val EMPTY_LONG_ARRAY = LongArray(0)

/**
 * Empty object array.
 */
@JvmField
val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

/**
 * Binary search for value in array.
 * @param array Sorted array to search
 * @param size Number of valid elements in array
 * @param value Value to find
 * @return Index if found, or ~insertionPoint if not found
 */
fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    var lo = 0
    // Only the first size elements are searched. For size 0, hi is -1, so the loop never reads the
    // array and the result is ~0 = -1.
    var hi = size - 1
    while (lo <= hi) {
        // The unsigned shift keeps the midpoint correct even when lo + hi overflows Int.MAX_VALUE.
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]
        when {
            midVal < value -> lo = mid + 1
            midVal > value -> hi = mid - 1
            else -> return mid
        }
    }
    // Here lo is the insertion point. inv() gives -(lo + 1), which is always negative, so
    // insertion point 0 still reads as "not found" (-1).
    return lo.inv()
}

/**
 * Binary search for value in array.
 * @param array Sorted array to search
 * @param size Number of valid elements in array
 * @param value Value to find
 * @return Index if found, or ~insertionPoint if not found
 */
fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]
        when {
            midVal < value -> lo = mid + 1
            midVal > value -> hi = mid - 1
            else -> return mid
        }
    }
    return lo.inv()
}

/**
 * Throw IllegalArgumentException with message.
 * @param message Error message
 */
fun throwIllegalArgument(message: String): Nothing {
    // Returning Nothing lets callers use this call as an expression, for example after an elvis
    // operator.
    throw IllegalArgumentException(message)
}

/**
 * Throw IndexOutOfBoundsException with message.
 * @param message Error message
 */
fun throwIndexOutOfBounds(message: String): Nothing {
    throw IndexOutOfBoundsException(message)
}

/**
 * Throw NoSuchElementException with message.
 * @param message Error message
 */
fun throwNoSuchElement(message: String): Nothing {
    throw NoSuchElementException(message)
}
