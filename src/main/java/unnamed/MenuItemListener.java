package unnamed;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.e;

/**
 * Both callbacks get a non-null menu and item.
 */
public interface MenuItemListener {
  void onMenuItemSelected(@NonNull e menu, @NonNull MenuItem menuItem);

  void onMenuItemHovered(@NonNull e menu, @NonNull MenuItem menuItem);
}
