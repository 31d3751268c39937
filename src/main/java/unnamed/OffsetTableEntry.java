/*
 * Reads one 8-byte table entry into a ProgramHeader: a 4-byte offset followed by a 4-byte size, in
 * the header's byte order.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OffsetTableEntry extends ProgramHeader {
    public OffsetTableEntry(ByteReader r, ElfHeaderBase header, long baseAddr, int entryIndex) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // For example, base 256 and entry 2 give 272, so the size is read at 276.
        long currentOffset = baseAddr + (entryIndex * 8); // 8 bytes per entry (4 for offset + 4 for size)
        this.offset = r.readInt(byteBuffer, currentOffset);
        this.size = r.readInt(byteBuffer, currentOffset + 4);
    }
}
