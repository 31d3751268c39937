package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

/**
 * Methods follow the menu lifecycle: inflate, prepare and select. All arguments are non-null.
 */
public interface MenuCallback {
    /**
     * Inflate menu items.
     */
    void inflateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater);

    /**
     * Prepare menu.
     */
    void onMenuPrepared(@NonNull Menu menu);

    /**
     * Respond to actions on menu items.
     */
    boolean onMenuItemSelected(@NonNull MenuItem menuItem);

    void onMenuCreated(@NonNull Menu menu);
}
