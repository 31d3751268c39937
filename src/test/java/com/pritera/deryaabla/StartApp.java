/*
 * Starts the backend and chat servers on port 0, so free ports are picked, and points
 * MainActivity's site and API addresses and AppHelper's chat address at them. This happens before
 * any activity is built, because the screens read those static fields. The intro is built, printed
 * and skipped; the hub is then built from the intent the skip started, made visible and idled, and
 * its tab titles and home-grid titles are printed. The finally block stops both servers whatever
 * happens in between.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.ChatSocket;
import unnamed.AppHelper;
import unnamed.FortuneCard;
import unnamed.HomeFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric (its host here) as a user would, with the backend
 * and live chat stand-ins on free ports: the intro's slides, skip, then the hub with its home grid. Prints what
 * each screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        backend.start(0);
        MainActivity.SITE_URL = backend.url();
        MainActivity.API_URL = backend.url();
        System.out.println("backend stand-in at " + backend.url());
        ChatSocket chat = new ChatSocket().start(0);
        AppHelper.serverUrl = chat.url();
        System.out.println("live chat stand-in at " + chat.url());
        try {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            System.out.println("== IntroActivity (first run)");
            print(intro.getWindow().getDecorView(), "  ");
            intro.findViewById(R.id.btn_skip).performClick();
            Intent next = shadowOf(intro).getNextStartedActivity();
            System.out.println("skip -> " + next.getComponent().getShortClassName());

            // visible() attaches the window so tabs and grid get laid out, and idling runs what
            // the hub posted while starting.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== MainActivity");
            TabLayout tabs = main.findViewById(R.id.tabs);
            StringBuilder titles = new StringBuilder();
            // Titles are joined with " | ", leaving the separator out before the first.
            for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            System.out.println("  tabs: " + titles);
            System.out.println("  home grid:");
            for (FortuneCard card : HomeFragment.getInstance().fortuneCards) {
                // Cards with an empty title are left out of the printout.
                if (!card.getTitle().isEmpty()) System.out.println("    [" + card.getTitle() + "]");
            }
        } finally {
            chat.stop();
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with everything inside them. Only TextViews with text
        // are printed, all at the same indent.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
