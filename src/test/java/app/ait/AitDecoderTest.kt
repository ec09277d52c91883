/*
 * Builds one section by hand around a single application entry. It checks that AitDecoder reads
 * the entry's control code and joins the URL base with the file name.
 */
package app.ait

import androidx.media3.extractor.metadata.MetadataInputBuffer
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AitDecoderTest {
    @Test
    fun decodesAnApplicationUrlFromASection() {
        val base = "http://a/".toByteArray()
        val file = "x.html".toByteArray()
        // Transport protocol descriptor (tag 2, protocol 3: URL base) and simple location (tag 21).
        val descriptors = byteArrayOf(2, (5 + base.size).toByte(), 0, 3, 0, base.size.toByte()) + base +
            byteArrayOf(0, 21, file.size.toByte()) + file
        // With base 9 bytes and file 6, descriptors are 6+9+3+6 = 24 bytes and app is 6+3+24 = 33.
        val app = ByteArray(6) + byteArrayOf(1, 0, descriptors.size.toByte()) + descriptors
        // Counts everything after the three header bytes: 9 zero bytes, app and the trailing 4.
        // That gives 33+13 = 46, and section is 3+46 = 49 bytes.
        val length = app.size + 13
        val section = byteArrayOf(0x74, (length shr 8).toByte(), length.toByte()) + ByteArray(9) + app + ByteArray(4)
        val input = MetadataInputBuffer()
        input.data = ByteBuffer.wrap(section)
        // !! fails the test with NullPointerException if decode returns null.
        val entry = AitDecoder(0).decode(input)!!.get(0) as AitEntry
        assertEquals(1, entry.controlCode)
        assertEquals("http://a/x.html", entry.url)
    }
}
