/*
 * Abstract named accessor that reads and writes one float value on an object of type T.
 */
package unnamed;

public abstract class FloatProperty<T> {
    public final String propertyName;

    public FloatProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
