package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.FortuneCard;
import unnamed.FortuneGridAdapter;
import unnamed.HomeFragment;

import static org.robolectric.Shadows.shadowOf;

/** What the store, games and content tests read off the screen, and their clock. */
public class ScreenHelp {

    /**
     * What a device gives the app that Robolectric doesn't by itself: Picasso's context (from its
     * content provider) and sounds that play (the raw files are placeholders Robolectric can't read).
     */
    public static void device() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.pritera.deryaabla.com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Taps the home grid's card with this title, as a member does, and gives the screen it starts. */
    public static Intent openCard(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.anasayfagrid);
        List<FortuneCard> cards = HomeFragment.getInstance().fortuneCards;
        int position = 0;
        while (!cards.get(position).getTitle().equals(title)) {
            position++;
        }
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        ((FortuneGridAdapter.ItemHolder) grid.findViewHolderForAdapterPosition(position)).background.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a button of the dialog on top and lets its listener run. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    /** Taps a button of the last dialog shown that holds the text, and lets its listener run. */
    public static void press(String text, int which) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && texts(dialog).contains(text)) {
                found = (AlertDialog) dialog;
            }
        }
        found.getButton(which).performClick();
        idle(0);
    }

    /** The page at the address as a browser gets it. */
    public static String page(String url) throws java.io.IOException {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** Lets ms of the app's time pass (its timers and delayed posts run). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lays the view out on a screen tall enough for a page, so a list's end comes into view. */
    public static void showEnd(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
    }

    /** Waits for the site's replies, letting the app's timers run too, until the condition holds. */
    public static void after(BackendRule site, BooleanSupplier condition) {
        site.waitFor(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    /** All the texts a view and its children show, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    public static String texts(Dialog dialog) {
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Whether any dialog shown so far holds the text. */
    public static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (texts(dialog).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
