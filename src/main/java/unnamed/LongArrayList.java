package unnamed;

import java.util.Arrays;

public final class LongArrayList {

    /**
     * The backing data array.
     */
    public long[] values;

    /**
     * The current size of the list.
     */
    public int size;

    public LongArrayList() {
        this(32);
    }

    /**
     * initialSize is only the starting capacity; size still starts at 0.
     */
    public LongArrayList(int initialSize) {
        values = new long[initialSize];
    }


    /**
     * Doubles the backing array when it is full, e.g. 32 slots grow to 64.
     */
    public void add(long value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /**
     * Returns the {@code long} at the specified position in the list.
     *
     * @param index Index of the {@code long} to return.
     * @return The {@code long} at the specified position in the list.
     * @throws IndexOutOfBoundsException if {@code index} is invalid.
     */
    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
        }
        return values[index];
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the values of the list as an array.
     */
    public long[] toArray() {
        // Copies only the first size entries, so spare capacity is left out and later adds do not
        // change the result.
        return Arrays.copyOf(values, size);
    }

}
