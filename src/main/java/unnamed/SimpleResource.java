package unnamed;

import androidx.annotation.NonNull;

public class SimpleResource<T> implements yr6<T> {
    public final T value;

    public SimpleResource(@NonNull T value) {
        this.value = l96.d(value);
    }

    @Override
    @NonNull
    public Class<T> b() {
        // Returns the runtime class of the value, so a subclass instance reports its subclass.
        return (Class<T>) value.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Size is always 1, whatever value is held.
        return 1;
    }

    @Override
    public void a() {
    }
}
