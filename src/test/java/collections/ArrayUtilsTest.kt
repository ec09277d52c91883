/*
 * With count 3 only 2, 4 and 8 are searched: 8 is found at index 2, and a miss returns its
 * insertion point inverted.
 */
package collections

import org.junit.Assert.assertEquals
import org.junit.Test

class ArrayUtilsTest {
    @Test
    fun binarySearchFindsOrGivesInsertionPoint() {
        val sorted = intArrayOf(2, 4, 8, 99)
        assertEquals(2, binarySearchInts(sorted, 3, 8))
        // 99 lies past the 3 valid elements: its insertion point 3 comes back as ~3.
        assertEquals(3.inv(), binarySearchInts(sorted, 3, 99))
    }
}
