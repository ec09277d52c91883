/*
 * Decodes metadata buffers in one of two formats, chosen by the type given at construction. Type 0
 * walks a bit-packed section and, for each entry, looks in its descriptors for a base string and a
 * URL. It emits an AitEntry with the entry's control code and the two strings joined. Any other
 * type reads the buffer as one EventMessage through readEventMessage. Both paths read the backing
 * array from index 0 up to the buffer's limit.
 */
package app.ait;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.common.Metadata;
import androidx.media3.common.Metadata.Entry;
import androidx.media3.common.util.ParsableBitArray;

import androidx.media3.extractor.metadata.SimpleMetadataDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class AitDecoder extends SimpleMetadataDecoder {

  public final int type;

  public AitDecoder(int type) {
    super();
    this.type = type;
  }

  public static EventMessage readEventMessage(ParsableByteArray reader) {
    // Each string goes through requireNonNull, so a buffer that runs out before a string throws
    // NullPointerException. The payload is whatever follows the two longs, up to limit.
    String schemeId = Objects.requireNonNull(reader.readNullTerminatedString());
    String value = Objects.requireNonNull(reader.readNullTerminatedString());
    long duration = reader.readLong();
    long id = reader.readLong();
    byte[] payload = Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.limit());
    return new EventMessage(schemeId, value, duration, id, payload);
  }

  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    switch (type) {
      case 0:
        if (buffer.get() != (byte) 0x74) {
          return null;
        }
        byte[] bytes = buffer.array();
        int len = buffer.limit();
        // The bit reader starts at array index 0, so the 12 skipped bits cover the already checked
        // first byte plus four more bits before the 12-bit sectionLength.
        ParsableBitArray gb = new ParsableBitArray(bytes, len);
        gb.skipBits(12);
        int sectionLength = gb.readBits(12);
        int pos = gb.getBytePosition();
        // The last 4 bytes of the section are left out of the entry loop; for example, pos 3 and
        // sectionLength 100 give end 99.
        int end = pos + sectionLength - 4;
        gb.skipBits(44);
        gb.skipBytes(gb.readBits(12));
        gb.skipBits(16);
        ArrayList<Entry> arrayList = new ArrayList<>();
        while (gb.getBytePosition() < end) {
          gb.skipBits(48);
          int controlCode = gb.readBits(8);
          gb.skipBits(4);
          int descriptorLoopLength = gb.readBits(12);
          int descriptorLoopEnd = gb.getBytePosition() + descriptorLoopLength;
          String url = null;
          String urlBase = null;
          while (gb.getBytePosition() < descriptorLoopEnd) {
            int descriptorTag = gb.readBits(8);
            int descriptorLength = gb.readBits(8);
            int descriptorEnd = gb.getBytePosition() + descriptorLength;
            if (descriptorTag == 2) {
              int protocol = gb.readBits(16);
              gb.skipBits(8);
              if (protocol == 3) {
                // Each pass overwrites urlBase, so the last base string in the descriptor wins,
                // and each extension is skipped by its length prefix.
                while (gb.getBytePosition() < descriptorEnd) {
                  int length = gb.readBits(8);
                  byte[] urlBaseBytes = new byte[length];
                  gb.readBytes(urlBaseBytes, 0, length);
                  urlBase = new String(urlBaseBytes, StandardCharsets.US_ASCII);
                  int urlExtensionCount = gb.readBits(8);
                  for (int i = 0; i < urlExtensionCount; ++i) {
                    int charset = gb.readBits(8);
                    gb.skipBytes(charset);
                  }
                }
              }
            } else if (descriptorTag == 21) {
              byte[] urlBytes = new byte[descriptorLength];
              gb.readBytes(urlBytes, 0, descriptorLength);
              url = new String(urlBytes, StandardCharsets.US_ASCII);
            }
            // Jumping to descriptorEnd skips unread or unknown descriptor bytes, so the next tag
            // stays aligned whatever the branch consumed.
            gb.setPosition(descriptorEnd * 8);
          }
          gb.setPosition(descriptorLoopEnd * 8);
          // url and urlBase are reset for each entry, so an entry lacking either one is dropped,
          // and an empty result gives null.
          if (urlBase != null && url != null) {
            arrayList.add(new AitEntry(controlCode, urlBase + url));
          }
        }
        return arrayList.isEmpty() ? null : new Metadata(arrayList);
      default:
        return new Metadata(readEventMessage(new ParsableByteArray(buffer.array(), buffer.limit())));
    }
  }
}
