/*
 * Treats int values as unsigned 32-bit numbers when converting, printing and comparing them.
 */
package unnamed;

public final class UnsignedInts {
    public static int flipSign(int value) {
        return value ^ Integer.MIN_VALUE;
    }

    public static String toUnsignedString(int value, int radix) {
        return Long.toString(Integer.toUnsignedLong(value), radix);
    }

    public static long toUnsignedLong(int value) {
        return ((long) value) & 4294967295L;
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order. Example: -1 becomes
     * Integer.MAX_VALUE and 1 becomes negative, so -1 compares as larger than 1.
     */
    public static int compareUnsigned(int a, int b) {
        return Integer.compare(flipSign(a), flipSign(b));
    }
}
