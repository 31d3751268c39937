/*
 * Linear layout manager whose smooth scrolls to a position use a LinearSmoothScroller with a fixed
 * pace of 100 ms per inch of travel, whatever the screen density.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedScrollLayoutManager extends LinearLayoutManager {
    //speed coef
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SpeedScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                // Dividing by dpi turns the per-inch time into a per-pixel time: at 160 dpi each
                // pixel takes 100 / 160 = 0.625 ms, and at 480 dpi about 0.21 ms, so one inch
                // takes 100 ms on both.
                return MILLISECONDS_PER_INCH /displayMetrics.densityDpi;
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }



}
