/*
 * Callback interface with two methods, each given the menu builder and the item, one for selection
 * and one for hover; both arguments are marked non-null.
 */
package unnamed;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuItemListener {
  void onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem menuItem);

  void onMenuItemHovered(@NonNull MenuBuilder menu, @NonNull MenuItem menuItem);
}
