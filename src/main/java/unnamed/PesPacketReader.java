/*
 * Rebuilds length-prefixed packets from transport stream payloads in scratchBuffer and passes each
 * complete one to sink. Bit 0 of flags marks a payload start, whose first byte is a pointer field.
 * While needsResync is set, data is dropped until such a start, and reading resumes where the
 * pointer field points. A packet's 3-byte header gives its length and a flag. The body is gathered
 * across calls, checked by CRC when the flag is set, and passed on. init and seek force a resync.
 */
package unnamed;

public final class PesPacketReader implements TsPayloadReader {
    public final PesPacketConsumer sink;
    public final ParsableByteArray scratchBuffer;
    /**
     * Counts the bytes of the current packet already in scratchBuffer; below 3 means the header is
     * still incomplete.
     */
    public int bytesRead;
    public boolean hasPayloadFlag;
    /**
     * The length includes the 3 header bytes.
     */
    public int packetLength;
    public boolean needsResync;

    public PesPacketReader(PesPacketConsumer sink) {
        this.sink = sink;
        this.scratchBuffer = new ParsableByteArray(32);
    }

    @Override
    public void consume(ParsableByteArray data, int flags) {
        boolean startFlag = (flags & 1) != 0;
        int jumpTarget = -1;

        if (startFlag) {
            // The pointer field counts the bytes to skip before the next packet starts; jumpTarget
            // is used only when resyncing.
            int pointerField = data.readUnsignedByte();
            jumpTarget = data.getPosition() + pointerField;
        }

        if (this.needsResync) {
            if (!startFlag) {
                return;
            }
            this.needsResync = false;
            data.setPosition(jumpTarget);
            this.bytesRead = 0;
        }

        while (data.bytesLeft() > 0) {
            int i;
            if (this.bytesRead >= 3) {
                // At most the rest of the packet is taken. A partial packet empties data, so the
                // loop ends and the next call continues it.
                int readLength = Math.min(data.bytesLeft(), this.packetLength - this.bytesRead);
                data.readBytes(this.scratchBuffer.getData(), this.bytesRead, readLength);
                this.bytesRead += readLength;
                if (this.bytesRead != this.packetLength) {
                    continue;
                }

                if (this.hasPayloadFlag) {
                    // The last four bytes hold a CRC; a non-zero result means a corrupt packet
                    if (CrcUtil.computeCrc(this.scratchBuffer.getData(), 0, this.packetLength, -1) != 0) {
                        this.needsResync = true;
                        return;
                    }
                    // The limit hides the 4 trailing CRC bytes from the sink.
                    this.scratchBuffer.setLimit(this.packetLength - 4);
                } else {
                    this.scratchBuffer.setLimit(this.packetLength);
                }

                this.scratchBuffer.setPosition(0);
                this.sink.consume(this.scratchBuffer);
                // Resetting bytesRead lets the remaining bytes of this payload start a new header.
                this.bytesRead = 0;

            } else {
                if (this.bytesRead == 0) {
                    int nextByte = data.readUnsignedByte();
                    // The byte is peeked by stepping the position back, so it is still read as
                    // part of the header.
                    data.setPosition(data.getPosition() - 1);

                    // 0xFF marks stuffing until the next payload start
                    if (nextByte == 255) {
                        this.needsResync = true;
                        return;
                    }
                }

                // The header may be split across payloads, for example 2 bytes in one payload and
                // 1 in the next.
                i = Math.min(data.bytesLeft(), 3 - this.bytesRead);
                data.readBytes(this.scratchBuffer.getData(), this.bytesRead, i);
                this.bytesRead += i;

                if (this.bytesRead == 3) {
                    this.scratchBuffer.setPosition(0);
                    this.scratchBuffer.setLimit(3);
                    this.scratchBuffer.skipBytes(1);

                    int byte1 = this.scratchBuffer.readUnsignedByte();
                    int byte2 = this.scratchBuffer.readUnsignedByte();

                    this.hasPayloadFlag = (byte1 & 128) != 0;
                    // For example, with byte1 = 176 and byte2 = 13, the flag is set (176 & 128)
                    // and the length is ((176 & 15) << 8 | 13) + 3 = 16.
                    this.packetLength = ((byte1 & 15) << 8) | byte2;
                    this.packetLength += 3;

                    int totalCapacity = this.scratchBuffer.capacity();
                    if (totalCapacity < this.packetLength) {
                        // The buffer grows to at least double its size, capped at 4098. 4098 is
                        // the largest possible length, 4095 + 3, so every packet fits.
                        int newCapacity = Math.min(4098, Math.max(this.packetLength, this.scratchBuffer.capacity() * 2));
                        this.scratchBuffer.ensureCapacity(newCapacity);
                    }
                }
            }
        }
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        // Resync is set so the first data is skipped until a payload start arrives.
        this.sink.initialize(timestampAdjuster, extractorOutput, idGenerator);
        this.needsResync = true;
    }

    @Override
    public void seek() {
        // After a seek, bytes mid-packet cannot be trusted, so reading waits for the next payload
        // start.
        this.needsResync = true;
    }
}
