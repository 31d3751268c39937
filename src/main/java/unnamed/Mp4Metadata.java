/*
 * Finds and parses a data block inside a big-endian table-directory structure. findDataBox reads
 * the table count, then scans the 16-byte table records for the "meta" tag to get that table's
 * absolute offset. It skips forward to the table, then reads a list of 12-byte entries until it
 * finds an "Emji" or "emji" type. It returns that entry's absolute offset and size. Reader hides
 * the byte source, and BufferReader is the ByteBuffer version. parse works on a duplicate of the
 * buffer, which has its own position, so the caller's position is untouched. It moves that
 * duplicate to the found offset and hands it to MetadataList.fromBuffer.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RequiresApi(Build.VERSION_CODES.KITKAT)
public class Mp4Metadata {


  public interface Reader {
    int readInt() throws IOException;

    long readUnsignedInt() throws IOException;

    long getPosition();

    int readUnsignedShort() throws IOException;

    void skip(int numBytes) throws IOException;
  }

  public static class DataBox {

    public final long offset;
    public final long size;

    public DataBox(long offset, long size) {
      this.offset = offset;
      this.size = size;
    }

    public long getOffset() {
      return offset;
    }
  }

  // Looks up the "meta" table in the table directory, then the "Emji"/"emji" entry inside it.
  public static DataBox findDataBox(Reader reader) throws IOException {
    reader.skip(4);

    int numEntries = reader.readUnsignedShort();

    // Caps the table count, so a corrupt count fails early instead of driving a long scan.
    if (numEntries > 100) {
      throw new IOException("Cannot read metadata.");
    }

    // Skips the six bytes between the count and the first table record.
    reader.skip(2 + 4);

    long position = -1;
    for (int i = 0; i < numEntries; ++i) {
      int tag = reader.readInt();
      // Each record is 16 bytes: tag, 4 skipped bytes, offset, and 4 more skipped bytes.
      reader.skip(4);
      long value = reader.readUnsignedInt();
      reader.skip(4);
      if (0x6d657461 == tag) {  // "meta"
        position = value;
        break;
      }
    }

    if (position == -1) {
      throw new IOException("Cannot read metadata.");
    }

    // The table offset is absolute, so only the gap from the current position is skipped.
    reader.skip((int) (position - reader.getPosition()));
    // Skips the 12 bytes of table header that come before the entry count.
    reader.skip(12);

    long boxCount = reader.readUnsignedInt();

    // Each entry is 12 bytes: type, offset and size.
    for (int i = 0; i < boxCount; ++i) {
      int atomType = reader.readInt();
      long offset = reader.readUnsignedInt();
      long size = reader.readUnsignedInt();
      if (0x456d6a69 == atomType || 0x656d6a69 == atomType) {  // "Emji" or "emji"
        // The entry offset is relative to the table start. For example, a table at 1000 with an
        // entry offset of 200 gives 1200.
        return new DataBox(position + offset, size);
      }
    }

    throw new IOException("Cannot read metadata.");
  }

  public static class BufferReader implements Reader {
    public final ByteBuffer buffer;

    public BufferReader(final ByteBuffer buffer) {
      this.buffer = buffer;
      // Every read assumes big-endian order, so it is set here on the buffer handed in.
      buffer.order(ByteOrder.BIG_ENDIAN);
    }

    @Override
    public int readInt() throws IOException {
      return buffer.getInt();
    }

    @Override
    public long readUnsignedInt() throws IOException {
      // Masks to a non-negative long. For example, bytes FF FF FF FF read as int -1 become
      // 4294967295.
      return unsignedInt(buffer.getInt());
    }

    @Override
    public long getPosition() {
      return buffer.position();
    }

    @Override
    public int readUnsignedShort() throws IOException {
      return unsignedShort(buffer.getShort());
    }

    @Override
    public void skip(int numBytes) throws IOException {
      ((Buffer) buffer).position(buffer.position() + numBytes);
    }
  }

  public static MetadataList parse(ByteBuffer buffer) throws IOException {
    final ByteBuffer buf = buffer.duplicate();
    DataBox box = findDataBox(new BufferReader(buf));

    ((Buffer) buf).position((int) box.getOffset());
    return MetadataList.fromBuffer(buf);
  }

  public static int unsignedShort(short value) {
    // For example, a short of -1 becomes 65535.
    return value & 0xFFFF;
  }

  public static long unsignedInt(int value) {
    return value & 0xFFFFFFFFL;
  }

}
