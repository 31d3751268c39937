/*
 * Reads unsigned little-endian values from a byte array, low byte first: two bytes into an int and
 * four into a long. Example: bytes 0x34, 0x12 read as 0x1234.
 */
package unnamed;

public final class LittleEndianBytes {
    public static int readUnsignedShort(byte[] data, int offset) {
        return (data[offset] & 255)
                | (data[offset + 1] & 255) << 8;
    }

    public static long readUnsignedInt(byte[] data, int offset) {
        return (((long) readUnsignedShort(data, offset)) & 65535) | (((long) readUnsignedShort(data, offset + 2)) << 16);
    }
}
