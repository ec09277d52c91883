/*
 * Checks that an EnumEntriesList over LazyMode.values() answers indexOf, contains and indexing the
 * way the array does, with SYNCHRONIZED first and NONE third.
 */
package app.enums

import lazy.LazyMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EnumEntriesListTest {
    @Test
    fun entriesAreFoundAtTheirOrdinals() {
        val entries = EnumEntriesList(LazyMode.values())
        assertEquals(2, entries.indexOf(LazyMode.NONE))
        assertTrue(entries.contains(LazyMode.PUBLICATION))
        assertEquals(LazyMode.SYNCHRONIZED, entries[0])
    }
}
