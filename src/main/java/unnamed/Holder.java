package unnamed;

/**
 * Holder class is a reference to a single value that can be set, cleared and queried.
 *
 * @see Holdable Type of value which Holder object will carry
 */
public class Holder<T extends Holdable> {
    /**
     * An instance of {@link Holdable}
     */
    public T value;

    /**
     *
     * @param value the value to hold
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Wipe the holder
     */
    public void clear() {
        this.value = null;
    }

    /**
     * Returns value of the Holder
     *
     * @return value
     */
    public T getValue() {
        return value;
    }

    /**
     * Checks does the Holder has values
     * @return  boolean true or false
     */
    public boolean hasValue() {
        // A holder reports false both before the first setValue and after clear(). Passing null to
        // setValue has the same effect as clear().
        return value != null;
    }
}
