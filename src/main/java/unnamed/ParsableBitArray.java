package unnamed;

import java.nio.charset.Charset;

/**
 * Reads and writes bits most significant first, tracking byteOffset plus bitOffset (0 to 7),
 * bounded by byteLimit bytes.
 */
public final class ParsableBitArray {

    public byte[] data;

    public int byteLimit;
    public int byteOffset;
    public int bitOffset;

    /**
     * Creates a new instance whose data is initialized to {@link CrcUtil#EMPTY_BYTE_ARRAY}.
     */
    public ParsableBitArray() {
        data = CrcUtil.EMPTY_BYTE_ARRAY;
    }

    /**
     * Creates a new instance that wraps an existing array.
     *
     * @param data       The data to wrap.
     * @param limit      The limit, in bytes.
     */
    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
        this.byteLimit = limit;
    }

    /**
     * Creates a new instance that wraps an existing array.
     *
     * @param data The data to wrap.
     */
    public ParsableBitArray(byte[] data) {
        this(data, data.length);
    }

    /**
     * Updates the instance to wrap the data of {@code parsableByteArray} up to its limit, and sets
     * the position to its current byte position.
     *
     * @param parsableByteArray The array whose data and position are taken.
     */
    public void reset(ParsableByteArray parsableByteArray) {
        this.setData(parsableByteArray.getData(), parsableByteArray.limit());
        // The byte position is turned into a bit position, e.g. byte 5 becomes bit 40.
        this.setPosition(parsableByteArray.getPosition() * 8);
    }

    public void reset(byte[] data) {
        this.setData(data, data.length);
    }

    public void setData(byte[] data, int limit) {
        this.data = data;
        byteOffset = 0;
        bitOffset = 0;
        byteLimit = limit;

    }

    public int bitsLeft() {
        // Example: limit 4, byteOffset 1, bitOffset 3 gives 3 * 8 - 3 = 21 bits.
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    /**
     * Returns the current bit position.
     *
     * @return The current bit position.
     */
    public int getPosition() {
        return byteOffset * 8 + bitOffset;
    }

    /**
     * Returns the current byte position. The read position must be byte aligned.
     *
     * @return The current byte position.
     */
    public int getBytePosition() {
        Checks.checkState(bitOffset == 0);
        return byteOffset;
    }

    /**
     * Sets the current bit position.
     *
     * @param position The position to set.
     */
    public void setPosition(int position) {
        // Example: position 13 gives byteOffset 1 and bitOffset 5.
        byteOffset = position / 8;
        bitOffset = position - (byteOffset * 8);
        checkInvariants();
    }

    /**
     * Moves to the start of the next byte unless already aligned.
     */
    public void byteAlign() {
        if (bitOffset == 0) {
            return;
        }
        bitOffset = 0;
        byteOffset++;
        checkInvariants();
    }

    /**
     * Skips read bit.
     */
    public void skipBit() {
        if (++bitOffset == 8) {
            bitOffset = 0;
            ++byteOffset;
        }
        checkInvariants();
    }

    /**
     * Skips {@code n} bits.
     *
     * @param n The number of bits to skip.
     */
    public void skipBits(int n) {
        // Example: bitOffset 6 and n 11 add one byte and make bitOffset 9, which carries to one
        // more byte and bitOffset 1, i.e. 17 bits.
        byteOffset += (n / 8);
        bitOffset += (n - (n / 8) * 8);
        if (bitOffset > 7) {
            byteOffset++;
            bitOffset -= 8;
        }
        checkInvariants();
    }

    /**
     * Returns whether the next bit is set, advancing the read position by one bit.
     *
     * @return Whether the next bit is set.
     */
    public boolean readBit() {
        // 0x80 >> bitOffset picks bits from the top down, so bitOffset 0 reads the most
        // significant bit.
        boolean returnValue = (data[byteOffset] & (0x80 >> bitOffset)) != 0;
        skipBit();
        return returnValue;
    }

    /**
     * Reads up to 32 bits.
     *
     * @param numBits The number of bits to read.
     * @return An integer whose bottom {@code numBits} bits are set to the
     * values of the next {@code numBits} bits in the array. The remaining top bits are not set.
     */
    public int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }

        int returnValue = 0;

        // bitOffset is advanced first; each byte crossed is shifted into place, then the last byte
        // gives its top bits. Example: bitOffset 4, numBits 12 makes bitOffset 16, takes the
        // current byte shifted left by 8, then all of the next byte.
        bitOffset += numBits;
        while (bitOffset > 8) {
            bitOffset -= 8;
            returnValue |= ((data[byteOffset++] & 0xFF) << bitOffset);
        }

        returnValue |= ((data[byteOffset] & 0xFF) >> (8 - bitOffset));

        // The mask drops the bits that came before the start position in the first byte.
        int bitsLeftInCurrentByte = 32 - numBits;
        returnValue &= (0xffffffff >>> bitsLeftInCurrentByte); // Covers case numBits = 32.

        // A read ending exactly on a byte boundary leaves bitOffset at 8; it is moved to the start
        // of the next byte.
        if (bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }

        checkInvariants();

        return returnValue;
    }

    /**
     * Reads up to 64 bits.
     *
     * @param numBits The number of bits to read.
     * @return A long whose bottom {@code numBits} bits are set to the values of the next
     * {@code numBits} bits in the array.
     */
    public long readLong(int numBits) {
        if (numBits <= 32) {
            return CrcUtil.toUnsignedLong(readBits(numBits));
        }
        // The first read takes the earlier, more significant numBits - 32 bits, the second the low
        // 32.
        return CrcUtil.toLong(readBits(numBits - 32), readBits(32));
    }



    /**
     * Reads {@code length} bytes into {@code buffer} at {@code offset}. The read position must be
     * byte aligned and is advanced by {@code length} bytes.
     *
     * @param buffer The array into which the read data should be written.
     * @param offset The offset in {@code buffer} at which the data should be written.
     * @param length The number of bytes to read.
     */
    public void readAlignedBytes(byte[] buffer, int offset, int length) {
        // Only byte-aligned reads are allowed, since a plain array copy cannot shift bits.
        Checks.checkState(bitOffset == 0);
        System.arraycopy(data, byteOffset, buffer, offset, length);
        byteOffset += length;
        checkInvariants();
    }

    public String readString(int length, Charset charset) {
        byte[] bytes = new byte[length];
        readAlignedBytes(bytes, 0, length);
        return new String(bytes, charset);
    }

    /**
     * Only advances the offset; checkInvariants throws if this passes the limit.
     */
    public void skipBytes(int numBytes) {
        Checks.checkState(bitOffset == 0);
        byteOffset += numBytes;
        checkInvariants();
    }

    /**
     * Reads {@code bitCount} bits into {@code buffer} starting at {@code offset} in the array.
     * Bits that do not fill a whole byte are written to the top of the last byte.
     * <p>
     * The current position will be advanced by {@code bitCount}.
     *
     * @param buffer   The byte array into which the data should be written.
     * @param offset   The first index in the array to write to.
     * @param bitCount The number of bits to read.
     */
    public void readBits(byte[] buffer, int offset, int bitCount) {
        // Each whole output byte joins the rest of the current byte with the top bits of the next
        // one.
        int byteCount = bitCount >> 3;
        for (int i = offset; i < offset + byteCount; i++) {
            buffer[i] = (byte) (data[byteOffset++] << bitOffset);
            buffer[i] |= (data[byteOffset] & 0xFF) >> (8 - bitOffset);
        }
        offset += byteCount;
        int bitsLeft = bitCount - (byteCount << 3);
        if (bitsLeft == 0) {
            return;
        }

        // Clears the top bitsLeft bits of the last output byte before the partial bits are OR-ed
        // in; its low bits are kept.
        buffer[offset] &= 0xFF >> bitsLeft;
        // Write any part bits buffer as the end of the array.
        int bitsFromLastByte = bitOffset;
        // When the remaining bits span two source bytes, the tail of the current byte is taken
        // first and bitOffset briefly goes negative so the next step lines up.
        if (bitsFromLastByte + bitsLeft > 8) {
            buffer[offset] |= (data[byteOffset++] & 0xFF) << bitsFromLastByte;
            bitOffset -= 8;
        }

        bitOffset += bitsLeft;
        buffer[offset] |= (byte) ((data[byteOffset] & 0xFF) >> 8 - bitOffset << (8 - bitsLeft));

        if (bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }
        checkInvariants();

    }

    /**
     * Writes the bottom {@code numBits} bits of {@code value} at the current position and advances
     * the position by {@code numBits}.
     *
     * @param value   The value whose bits are written.
     * @param numBits The number of bits to write.
     */
    public void putInt(int value, int numBits) {
        // Masks value to numBits; at 32 the shift would wrap to 1 << 0, so no mask is applied.
        if (numBits < 32) {
            value &= (1 << numBits) - 1;
        }
        // Example: bitOffset 3, numBits 12 puts 5 bits in the first byte with 0 trailing bits,
        // leaving 7 for the next byte with 1 trailing bit.
        int bitsInFirstByte = Math.min(8 - bitOffset, numBits);
        int firstByteTrailingBits = 8 - bitOffset - bitsInFirstByte;
        // Clear the target bits of the first byte, keeping the bits before and after them.
        data[byteOffset] = (byte) (((0xFF00 >> bitOffset) | ((1 << firstByteTrailingBits) - 1)) & data[byteOffset]);
        int remainingBits = numBits - bitsInFirstByte;
        data[byteOffset] = (byte) ((value >>> remainingBits << firstByteTrailingBits) | data[byteOffset]);
        int index = byteOffset + 1;
        while (remainingBits > 8) {
            data[index] = (byte) (value >>> (remainingBits - 8));
            remainingBits -= 8;
            index++;
        }
        int lastByteTrailingBits = 8 - remainingBits;
        // Clears the top remainingBits bits of the last byte, keeping its trailing bits.
        data[index] &= (1 << lastByteTrailingBits) - 1;
        data[index] = (byte) (((value & ((1 << remainingBits) - 1)) << lastByteTrailingBits) | data[index]);
        skipBits(numBits);
        checkInvariants();
    }

    /**
     * The position may equal byteLimit only when aligned, meaning exactly at the end.
     */
    public final void checkInvariants() {
        Checks.checkState(byteOffset >= 0
                && (byteOffset < byteLimit || (byteOffset == byteLimit && bitOffset == 0)));
    }




}
