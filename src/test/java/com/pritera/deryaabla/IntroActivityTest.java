/*
 * Drives the intro flow in Robolectric within one test. On first launch, IntroActivity shows a
 * five-page ViewPager. The skip button starts MainActivity and finishes the intro, and that
 * started intent builds a MainActivity whose grid is checked. A second IntroActivity launch is
 * then expected to forward straight to MainActivity, so the steps rely on what the first run
 * recorded and must stay in this order.
 */
package com.pritera.deryaabla;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void firstRunShowsTheSlidesAndSkipOpensTheHomeGridThenLaterRunsGoStraightThere() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager slides = intro.findViewById(R.id.view_pager);
        assertEquals(5, slides.getAdapter().getCount());

        intro.findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // MainActivity is built from the intent the intro started, so it gets whatever extras the
        // intro put on it. The grid only has to hold more than 20 items, not an exact count.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        assertTrue(grid.getAdapter().getItemCount() > 20);

        // There is no click here, so the forward to MainActivity must come from setup alone. That
        // is expected only because the skip above already ran in this test.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
