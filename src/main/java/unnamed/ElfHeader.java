/*
 * Reads a fixed set of header fields from a ByteReader at absolute byte offsets when it is
 * constructed. It then serves as a factory for program header, section header and section objects.
 * Each factory call hands over the same reader and this header, so the created objects share its
 * source and the values read here.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader extends ElfHeaderBase {
    public final ByteReader source;

    public ElfHeader(final boolean bigEndian, final ByteReader reader) throws IOException {
        this.bigEndian = bigEndian;
        source = reader;

        // One four-byte buffer is reused for every read. Its byte order is set from bigEndian
        // before any read uses it.
        final ByteBuffer dataHolder = ByteBuffer.allocate(4);
        dataHolder.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = reader.readHalf(dataHolder, 16L);
        phoff = reader.readWord(dataHolder, 28L);
        shoff = reader.readWord(dataHolder, 32L);
        phentsize = reader.readHalf(dataHolder, 42L);
        phnum = reader.readHalf(dataHolder, 44L);
        shentsize = reader.readHalf(dataHolder, 46L);
        shnum = reader.readHalf(dataHolder, 48L);
        shstrndx = reader.readHalf(dataHolder, 50L);
    }

    @Override
    public ProgramHeader getProgramHeader(long index, int length) throws IOException {
        // Each call constructs a new object. Nothing is cached here.
        return new OffsetTableEntry(source, this, index, length);
    }

    @Override
    public SectionHeader getSectionHeader(long index) throws IOException {
        return new ElfSectionHeader(source, this, index);
    }

    @Override
    public Section getSection(int elfSectionNumber) throws IOException {
        return new ElfSection(source, this, elfSectionNumber);
    }
}
