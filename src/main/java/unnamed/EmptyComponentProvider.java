/*
 * A ComponentProvider2 that supplies no components: getComponents always returns the empty set
 * from Collections.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public final class EmptyComponentProvider implements ComponentProvider2 {
    public EmptyComponentProvider() {
    }

    @Override
    @NonNull
    public Set<Component> getComponents() {
        return Collections.emptySet();
    }
}
