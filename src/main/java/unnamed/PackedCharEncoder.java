package unnamed;

public final class PackedCharEncoder implements Encoder {
    @Override
    public void encode(EncodeCursor encodeCursor) {
        StringBuilder stringBuilder = new StringBuilder();
        while (encodeCursor.hasMoreChars()) {
            PackedCharEncoder.appendDecodedChar(encodeCursor.currentChar(), stringBuilder);
            encodeCursor.pos++;
            // Keeps collecting until a group of four values is ready.
            if (stringBuilder.length() < this.getGroupSize()) continue;
            encodeCursor.writeCodewords(PackedCharEncoder.decodeGroup(stringBuilder, 0));
            stringBuilder.delete(0, this.getGroupSize());
            // Continues only while CodecUtil.lookAheadTest returns getGroupSize(); any other
            // answer signals mode 0 and leaves the loop.
            if (CodecUtil.lookAheadTest(encodeCursor.getMessage(), encodeCursor.pos, this.getGroupSize()) == this.getGroupSize()) continue;
            encodeCursor.signalModeChange(0);
            break;
        }
        stringBuilder.append('\u001f');
        PackedCharEncoder.flushRemainder(encodeCursor, stringBuilder);
    }

    public int getGroupSize() {
        return 4;
    }

    public static void appendDecodedChar(char c, StringBuilder stringBuilder) {
        // Characters from space to '?' (32 to 63) keep their value; '@' to '^' (64 to 94) drop 64,
        // so 'A' becomes 1; any other char goes to CodecUtil.illegalCharacter.
        if (c >= ' ' && c <= '?') {
            stringBuilder.append(c);
            return;
        }
        if (c >= '@' && c <= '^') {
            stringBuilder.append((char)(c - 64));
            return;
        }
        CodecUtil.illegalCharacter(c);
    }

    // Packs up to four 6-bit values starting at startIndex into up to three 8-bit chars.
    public static String decodeGroup(CharSequence charSequence, int startIndex) {
        // Example: values 1, 2, 3, 4 give bits 000001 000010 000011 000100, read as bytes 4, 32,
        // 196. With only the values 1 and 2, just 4 and 32 are kept, so n values yield min(n, 3)
        // chars.
        int remaining = charSequence.length() - startIndex;
        if (remaining == 0) {
            throw new IllegalStateException("StringBuilder must not be empty");
        }
        int first = charSequence.charAt(startIndex) << 18;
        int second = (remaining >= 2 ? charSequence.charAt(startIndex + 1) : 0) << 12;
        int third = (remaining >= 3 ? charSequence.charAt(startIndex + 2) : 0) << 6;
        int packed = first + second + third + (remaining >= 4 ? charSequence.charAt(startIndex + 3) : 0);
        char c0 = (char)(packed >> 16 & 0xFF);
        char c = (char)(packed >> 8 & 0xFF);
        char c2 = (char)(packed & 0xFF);
        StringBuilder stringBuilder = new StringBuilder(3);
        stringBuilder.append(c0);
        if (remaining >= 2) {
            stringBuilder.append(c);
        }
        if (remaining >= 3) {
            stringBuilder.append(c2);
        }
        return stringBuilder.toString();
    }

    public static void flushRemainder(EncodeCursor encodeCursor, CharSequence charSequence) {
        try {
            int length = charSequence.length();
            if (length == 0) {
                return;
            }
            boolean restInAscii = true;
            // A length of 1 means only the appended marker is left.
            if (length == 1) {
                encodeCursor.refreshSymbolInfo();
                int available = encodeCursor.getSymbolInfo().getDataCapacity() - encodeCursor.getCodewordCount();
                int remainingChars = encodeCursor.getRemainingCharacters();
                // Grows the symbol by one codeword when the unencoded input does not fit; if it
                // then fits in at most two spare codewords, returns without writing the marker.
                if (remainingChars > available) {
                    encodeCursor.resizeSymbolInfo(encodeCursor.getCodewordCount() + 1);
                    available = encodeCursor.getSymbolInfo().getDataCapacity() - encodeCursor.getCodewordCount();
                }
                if (remainingChars <= available && available <= 2) {
                    return;
                }
            }
            if (length > 4) {
                throw new IllegalStateException("Count must not exceed 4");
            }
            int restChars = length - 1;
            String encoded = PackedCharEncoder.decodeGroup(charSequence, 0);
            // Packed output is kept whenever input remains or more than two values are pending.
            if (encodeCursor.hasMoreChars() || restChars > 2) {
                restInAscii = false;
            }
            // With at most two values pending, the packed group is written only if the symbol
            // sized for them still has three or more free codewords.
            if (restChars <= 2) {
                encodeCursor.resizeSymbolInfo(encodeCursor.getCodewordCount() + restChars);
                if (encodeCursor.getSymbolInfo().getDataCapacity() - encodeCursor.getCodewordCount() >= 3) {
                    encodeCursor.resizeSymbolInfo(encodeCursor.getCodewordCount() + encoded.length());
                    restInAscii = false;
                }
            }
            // Otherwise the symbol info is reset and pos moves back over the pending values, so
            // they are encoded again in the next mode.
            if (restInAscii) {
                encodeCursor.resetSymbolInfo();
                encodeCursor.pos -= restChars;
            } else {
                encodeCursor.writeCodewords(encoded);
            }
        }
        finally {
            // Runs even when an exception is thrown, so the mode change to 0 always happens.
            encodeCursor.signalModeChange(0);
        }
    }
}
