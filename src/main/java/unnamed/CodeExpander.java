/*
 * Expands a short code of at least seven characters into eleven characters, or twelve when an
 * eighth is present. It keeps the first character and copies the next six. It inserts zeros at a
 * spot chosen by the seventh character, and that character is itself kept or dropped depending on
 * its value.
 */
package unnamed;

/**
 * 将压缩的短码展开为完整长度的编码
 */

public final class CodeExpander extends BaseFormatter {

    public static final int[] DEFAULT_WEIGHTS = {1, 1, 1, 1, 1, 1};

    public static final int[][] EMPTY_TABLE = new int[0][];

    /**
     * 将压缩的短码展开为完整编码
     *
     * @param origin 压缩的短码
     * @return 展开后的编码
     */
    public static String expandCode(String origin) {
        char[] tail = new char[6];
        // Needs at least seven characters, or getChars throws StringIndexOutOfBoundsException.
        // tail holds characters 1 to 6.
        origin.getChars(1, 7, tail, 0);
        StringBuilder builder = new StringBuilder(12);
        builder.append(origin.charAt(0));
        final char weight = tail[5];
        // The last tail character picks the layout. With '2', 0123452 becomes 0+12+2+0000+345 =
        // 01220000345. With '6' (default), 0123456 becomes 01234500006. With '3' or '4', that
        // character is dropped.
        switch (weight) {
            case '0':
            case '1':
            case '2':
                builder.append(tail, 0, 2);
                builder.append(weight).append("0000").append(tail, 2, 3);
                break;
            case '3':
                builder.append(tail, 0, 3);
                builder.append("00000").append(tail, 3, 2);
                break;
            case '4':
                builder.append(tail, 0, 4);
                builder.append("00000").append(tail[4]);
                break;
            default:
                builder.append(tail, 0, 5);
                builder.append("0000").append(weight);
                break;
        }
        // An eighth character is carried over as the last one. Anything after it is ignored.
        if (origin.length() >= 8) {
            builder.append(origin.charAt(7));
        }
        return builder.toString();
    }
}
