/*
 * Base for popup menus that show a MenuBuilder as a list, acting as list menu, presenter and
 * item-click listener at once. Subclasses supply the popup through addMenu and the abstract
 * setters. This class measures the widest item, checks for icons, unwraps header adapters and
 * sends clicks back to the menu. Its presenter callbacks do nothing: they report no expand or
 * collapse handling, and getId returns 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.ShowableListMenu;

public abstract class MenuPopupBase implements ShowableListMenu, MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * Stored for subclasses to read through getEpicenterBounds; this class does not otherwise use
     * it.
     */
    public Rect epicenterBounds;

    /**
     * Measures each item view with unspecified size specs and returns the widest. As soon as one
     * item reaches maxAllowedWidth, that cap is returned and the remaining items are not measured.
     * With widths 120 and 300 and a cap of 250, the result is 250; an empty adapter gives 0.
     */
    public static int measureContentWidth(ListAdapter listAdapter, ViewGroup viewGroup, Context context, int maxAllowedWidth) {
        int width;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listAdapter.getCount();
        View view = null;
        int maxWidth = 0;
        int itemType = 0;
        for (int position = 0; position < count; position++) {
            int itemViewType = listAdapter.getItemViewType(position);
            // A recycled view is passed back to getView only for items of the same view type; a
            // change of type starts again from null.
            if (itemViewType != itemType) {
                view = null;
                itemType = itemViewType;
            }
            // A throwaway FrameLayout is created once when no parent is given, so getView always
            // receives a parent.
            if (viewGroup == null) {
                viewGroup = new FrameLayout(context);
            }
            view = listAdapter.getView(position, view, viewGroup);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            width = view.getMeasuredWidth();
            if (width < maxAllowedWidth) {
                if (width > maxWidth) {
                    maxWidth = width;
                }
            } else {
                return maxAllowedWidth;
            }
        }
        return maxWidth;
    }

    /**
     * True if at least one visible item has an icon; hidden items with icons do not count.
     */
    public static boolean hasVisibleItemsWithIcon(MenuBuilder menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unwraps a HeaderViewListAdapter to reach the menu adapter beneath it; any other adapter must
     * itself be a MenuAdapter, or the cast throws ClassCastException.
     */
    public static androidx.appcompat.view.menu.MenuAdapter toMenuAdapter(ListAdapter listAdapter) {
        return listAdapter instanceof HeaderViewListAdapter ? (androidx.appcompat.view.menu.MenuAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : (androidx.appcompat.view.menu.MenuAdapter) listAdapter;
    }

    public abstract void addMenu(MenuBuilder menu);

    @Override // androidx.appcompat.view.menu.MenuPresenter
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    public Rect getEpicenterBounds() {
        return this.epicenterBounds;
    }

    @Override // androidx.appcompat.view.menu.MenuPresenter
    public int getId() {
        return 0;
    }

    /**
     * Read by onItemClick to choose the flags passed to performItemAction.
     */
    public boolean isForceShowIcon() {
        return true;
    }

    @Override // androidx.appcompat.view.menu.MenuPresenter
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override // androidx.appcompat.view.menu.MenuPresenter
    public void initForMenu(@NonNull Context context, @Nullable MenuBuilder menu) {
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is looked up through the view's own adapter, which may be a wrapper, while the
        // menu comes from the unwrapped adapter.
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        toMenuAdapter(adapter).getAdapterMenu().performItemAction((MenuItem) adapter.getItem(position), this, isForceShowIcon() ? 0 : 4);
    }

    public abstract void setAnchorView(View view);

    public void setEpicenterBounds(Rect rect) {
        this.epicenterBounds = rect;
    }

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int offset);
}
