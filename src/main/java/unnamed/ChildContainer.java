/*
 * Exposes a host ViewGroup, which may be null, alongside a list of child items.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

public interface ChildContainer {

    @Nullable ViewGroup getContainer();

    List<ChildItem> getChildren();
}
