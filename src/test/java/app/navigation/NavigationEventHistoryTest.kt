/*
 * Checks that equal items and index give equal histories, that the no-argument constructor
 * succeeds, and that index -1 is rejected with IllegalArgumentException.
 */
package app.navigation

import org.junit.Assert.assertEquals
import org.junit.Test

class NavigationEventHistoryTest {
    @Test
    fun currentIndexMustLieInTheHistory() {
        assertEquals(NavigationEventHistory(listOf("a", "b"), 1), NavigationEventHistory(listOf("a", "b"), 1))
        NavigationEventHistory()
        val error = runCatching { NavigationEventHistory(listOf("a"), -1) }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, error?.javaClass)
    }
}
