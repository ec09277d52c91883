/*
 * Checks that randomBytes gives exactly the count asked for and that randomHexString(4) gives
 * eight lowercase hex digits, two per byte.
 */
package app.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureRandomsTest {
    @Test
    fun producesRequestedBytesAndHex() {
        assertEquals(16, SecureRandoms.randomBytes(16).size)
        assertTrue(SecureRandoms.randomHexString(4).matches(Regex("[0-9a-f]{8}")))
    }
}
