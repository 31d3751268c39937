/*
 * Builds a low-bit-count encoding of a byte array by a search over AztecState candidates. encode
 * walks the input once. For each byte it expands every live state with addCharTransitions, and for
 * a recognised two-byte pair it uses addShiftTransitions instead. pruneStates then drops every
 * candidate dominated by another. CHAR_MODE_VALUES and SHIFT_TABLE are filled once in the static
 * block and decide which of the five modes can hold a byte and which latches are allowed. After
 * the last byte, the state with the smallest getBitCount writes the EncodedBits.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public final class CharsetModeEncoder {
    /**
     * Index i is mode number i, the first index of CHAR_MODE_VALUES and SHIFT_TABLE.
     */
    public static final String[] MODE_NAMES = new String[]{"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};
    public static final int[][] LATCH_COSTS = new int[][]{{0, 327708, 327710, 327709, 656318}, {590318, 0, 327710, 327709, 656318}, {262158, 590300, 0, 590301, 932798}, {327709, 327708, 656318, 0, 327710}, {327711, 656380, 656382, 656381, 0}};
    /**
     * CHAR_MODE_VALUES[mode][byte] is that byte's code in the mode, or 0 when the mode cannot hold
     * it; callers test for a value above 0. For example, 'C' in mode 0 gives 67 - 65 + 2 = 4.
     */
    public static final int[][] CHAR_MODE_VALUES = new int[5][256];
    /**
     * An entry is -1 unless set below; addCharTransitions latches only into a mode whose entry is
     * non-negative.
     */
    public static final int[][] SHIFT_TABLE;

    static {
        int[] mixedTable;
        int[] punctTable;
        // Space takes code 1 in modes 0, 1 and 2, so letters start at 2: 'A' is 2 and 'Z' is 27.
        CHAR_MODE_VALUES[0][' '] = 1;
        int c;
        for (c = 'A'; c <= 'Z'; ++c) {
            CHAR_MODE_VALUES[0][c] = c - 65 + 2;
        }
        CHAR_MODE_VALUES[1][' '] = 1;
        for (c = 'a'; c <= 'z'; ++c) {
            CHAR_MODE_VALUES[1][c] = c - 97 + 2;
        }
        CHAR_MODE_VALUES[2][' '] = 1;
        for (c = '0'; c <= '9'; ++c) {
            CHAR_MODE_VALUES[2][c] = c - 48 + 2;
        }
        // Digits use 2 to 11 ('0' is 2, '9' is 11), so ',' and '.' follow at 12 and 13.
        CHAR_MODE_VALUES[2][','] = 12;
        CHAR_MODE_VALUES[2]['.'] = 13;
        // Each listed byte value takes its list index as its mode-3 code. The first entry gives
        // byte 0 the code 0, which callers treat as not encodable.
        mixedTable = new int[]{0, 32, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31, 64, 92, 94, 95, 96, 124, 126, 127};
        for (int i = 0; i < mixedTable.length; ++i) {
            CHAR_MODE_VALUES[3][mixedTable[i]] = i;
        }
        punctTable = new int[]{0, 13, 0, 0, 0, 0, 33, 39, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62, 63, 91, 93, 123, 125};
        for (int i = 0; i < punctTable.length; ++i) {
            // Zero entries are skipped but still take up an index, so the first real entry gets
            // code 1. Value 39 is listed twice, so the later index, 12, is the one kept.
            if (punctTable[i] <= 0) continue;
            CHAR_MODE_VALUES[4][punctTable[i]] = i;
        }
        // Every pair is filled with -1 first, so any pair not set below means no latch.
        SHIFT_TABLE = new int[6][6];
        for (int[] table : SHIFT_TABLE) {
            Arrays.fill(table, -1);
        }
        CharsetModeEncoder.SHIFT_TABLE[0][4] = 0;
        CharsetModeEncoder.SHIFT_TABLE[1][4] = 0;
        CharsetModeEncoder.SHIFT_TABLE[1][0] = 28;
        CharsetModeEncoder.SHIFT_TABLE[3][4] = 0;
        CharsetModeEncoder.SHIFT_TABLE[2][4] = 0;
        CharsetModeEncoder.SHIFT_TABLE[2][0] = 15;
    }

    /**
     * This is the caller's array, not a copy; encode reads it and passes it to encodeBits.
     */
    public final byte[] input;

    public CharsetModeEncoder(byte[] input) {
        this.input = input;
    }

    /**
     * Keeps only states that no other kept state dominates. An incoming state is dropped as soon
     * as a kept one dominates it. Otherwise every kept state it dominates is removed during the
     * same scan, and it is appended. If two states dominate each other, the one seen first
     * survives. Empty input gives an empty list.
     */
    public static Collection<AztecState> pruneStates(Iterable<AztecState> states) {
        LinkedList<AztecState> prunedStates = new LinkedList<>();
        for (AztecState state : states) {
            boolean stateBetter = true;
            Iterator<AztecState> iterator = prunedStates.iterator();
            while (iterator.hasNext()) {
                AztecState prunedState = iterator.next();
                if (prunedState.dominates(state)) {
                    stateBetter = false;
                    break;
                }
                if (!state.dominates(prunedState)) continue;
                iterator.remove();
            }
            if (!stateBetter) continue;
            prunedStates.add(state);
        }
        return prunedStates;
    }

    /**
     * Successors for a two-byte pair: a shift into mode 4 with code shiftMode, plus a latch into
     * mode 4 unless already there. For codes 3 and 4, two mode-2 shifts are added as well. For
     * example, code 3 gives 16 - 3 = 13 (the mode-2 '.') and then 1 (the mode-2 space). An active
     * binary shift is extended over both bytes.
     */
    public static void addShiftTransitions(AztecState from, int position, int shiftMode, Collection<AztecState> result) {
        AztecState position2 = from.atIndex(position);
        result.add(position2.shift(4, shiftMode));
        if (from.getMode() != 4) {
            result.add(position2.latch(4, shiftMode));
        }
        if (shiftMode == 3 || shiftMode == 4) {
            AztecState punct0 = position2.shift(2, 16 - shiftMode);
            result.add(punct0.shift(2, 1));
        }
        if (from.getBinaryShiftLength() > 0) {
            AztecState localFrom = from.addBinaryShift(position);
            AztecState inputStatePosition2 = localFrom.addBinaryShift(position + 1);
            result.add(inputStatePosition2);
        }
    }

    /**
     * Collects the pair successors of every state and then prunes them together, so states from
     * different parents compete.
     */
    public static Collection<AztecState> shiftStates(Iterable<AztecState> states, int position, int shiftMode) {
        LinkedList<AztecState> result = new LinkedList<>();
        for (AztecState state : states) {
            addShiftTransitions(state, position, shiftMode, result);
        }
        return pruneStates(result);
    }

    /**
     * Starts from the single INITIAL state. With empty input the loop does not run, and INITIAL
     * itself produces the bits.
     */
    public EncodedBits encode() {
        Collection<AztecState> states = Collections.singletonList(AztecState.INITIAL);
        for (int index = 0; index < input.length; ++index) {
            byte nextChar;
            int pairCode;
            // The last byte has no successor, so 0 is used, which matches no pair.
            if (index + 1 < input.length) {
                nextChar = input[index + 1];
            } else {
                nextChar = 0;
            }
            byte currentChar = input[index];
            // The pair codes are 2 for CR LF, 3 for ". ", 4 for ", " and 5 for ": ". Any other
            // byte gives 0 and is encoded alone.
            switch (currentChar) {
                case '\r':
                    pairCode = nextChar == 10 ? 2 : 0;
                    break;
                case '.':
                    pairCode = nextChar == 32 ? 3 : 0;
                    break;
                case ',':
                    pairCode = nextChar == 32 ? 4 : 0;
                    break;
                case ':':
                    pairCode = nextChar == 32 ? 5 : 0;
                    break;
                default:
                    pairCode = 0;
            }
            if (pairCode > 0) {
                // Two-character pair is encoded at once, skip its second byte
                states = shiftStates(states, index, pairCode);
                ++index;
                continue;
            }
            states = advanceStates(states, index);
        }
        // Picks the surviving state with the fewest bits.
        AztecState minState = Collections.min(states, new Comparator<AztecState>() {
            @Override
            public int compare(AztecState a, AztecState b) {
                return a.getBitCount() - b.getBitCount();
            }
        });
        return minState.encodeBits(input);
    }

    /**
     * Successors for one byte. ch is masked to 0..255 so that bytes above 127 index the tables
     * instead of going negative. Take mode 0 and 'a': mode 0 has no code for it, so charAdded is
     * false. Mode 1 gives code 2, so shift(1, 2) is added. SHIFT_TABLE[0][1] is -1, so no latch is
     * added. A binary shift is added because the current mode lacks the byte.
     */
    public final void addCharTransitions(AztecState from, int index, Collection<AztecState> result) {
        char ch = (char) (input[index] & 255);
        boolean charAdded = false;
        int charBounds = CHAR_MODE_VALUES[from.getMode()][ch];
        if (charBounds > 0) {
            charAdded = true;
        }
        AztecState position2 = null;
        for (int modeNumber = 0; modeNumber <= 4; ++modeNumber) {
            int modeChar = CHAR_MODE_VALUES[modeNumber][ch];
            if (modeChar <= 0) continue;
            if (position2 == null) {
                position2 = from.atIndex(index);
            }
            // When the current mode already holds the byte, only that mode and mode 2 get a shift.
            if (!charAdded || modeNumber == from.getMode() || modeNumber == 2) {
                result.add(position2.shift(modeNumber, modeChar));
            }
            // Latching is tried only when the current mode cannot hold the byte.
            if (charAdded || SHIFT_TABLE[from.getMode()][modeNumber] < 0) continue;
            result.add(position2.latch(modeNumber, modeChar));
        }
        // A binary shift is added to continue an open binary run, or as the fallback when the
        // current mode lacks the byte.
        if (from.getBinaryShiftLength() > 0 || CHAR_MODE_VALUES[from.getMode()][ch] == 0) {
            result.add(from.addBinaryShift(index));
        }
    }

    /**
     * Expands every state by one byte and prunes the combined set.
     */
    public final Collection<AztecState> advanceStates(Iterable<AztecState> states, int index) {
        LinkedList<AztecState> result = new LinkedList<>();
        for (AztecState state : states) {
            addCharTransitions(state, index, result);
        }
        return pruneStates(result);
    }
}
