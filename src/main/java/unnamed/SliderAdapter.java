/*
 * Supplies a ViewPager with fixed pages. The page count is the length of layoutIds, and each page
 * is a fresh inflation of its layout id. The array is kept as given, not copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the intro: one inflated layout per page, in the order of layoutIds.
 */
public class SliderAdapter extends PagerAdapter {
    private final int[] layoutIds;
    private final LayoutInflater inflater;

    public SliderAdapter(int[] layoutIds, Context context) {
        this.layoutIds = layoutIds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page's key, so a view belongs to
        // a page exactly when it is that same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and then added by hand, because the pager
        // expects instantiateItem to put the page into the container.
        View view = inflater.inflate(layoutIds[position], container, false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view is the only cleanup. A page that comes back is inflated anew, so any
        // state held only in its views is lost.
        container.removeView((View) object);
    }
}
