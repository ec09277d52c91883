/*
 * SynchronizedLazy must run its initializer once and report an uninitialized state from toString
 * before the first read. UShortArrayCollection must compare and print its shorts as unsigned
 * values.
 */
package lazy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LazyTest {
    @Test
    fun synchronizedLazyComputesOnce() {
        var runs = 0
        val lazy = SynchronizedLazy { ++runs }
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals(1, lazy.value)
        assertEquals(1, lazy.value)
        assertEquals(1, runs)
    }

    @Test
    fun uShortArrayCollectionComparesUnsignedValues() {
        // The short -1 is stored as 0xFFFF and read unsigned as 65535. So it matches
        // UShortValue(-1) and prints "65535", while 2 is not present.
        val values = UShortArrayCollection(shortArrayOf(1, -1))
        assertTrue(values.containsAll(listOf(UShortValue(-1), UShortValue(1))))
        assertFalse(values.contains(UShortValue(2)))
        assertEquals(listOf("1", "65535"), values.map { it.toString() })
    }
}
