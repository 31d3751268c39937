/*
 * Checks the preference rules AppHelper keeps. A credit count is tied to the member who logged in,
 * and a daily limit flag holds per date and key. The coffee and tarot limits come from KFT points,
 * and a once dialog shows a single time per key. Every helper is built on a MainActivity, and a
 * new helper reads what an earlier one stored, so the state passes through storage rather than the
 * helper object.
 */
package unnamed;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeniTest;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules AppHelper keeps in the preferences that the fortune and profile jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void theCreditCountTheHubStoresAfterALogInIsTheOneAFortuneScreenReads() {
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming around the log-in lets the hub pick up the new member on resume,
        // before credits are set.
        hub.pause();
        site.logIn("ayse");
        hub.resume();
        hub.get().appHelper.setCredits(7);
        // A new helper sees 7, so the count is read back from storage, not held in the first
        // helper.
        assertEquals(7, new AppHelper(hub.get()).getCreditCount());

        site.logIn("mehmet");
        // Another member's log-in reads -1, so the stored count belongs to ayse only.
        assertEquals(-1, new AppHelper(hub.get()).getCreditCount());
    }

    @Test
    public void theDailyLimitIsSetOncePerDayAndByKftPointsForCoffeeAndTarot() {
        AppHelper helper = new AppHelper(Robolectric.buildActivity(MainActivity.class).setup().get());
        // With false and nothing stored, the result is bos; with true, the limit is set for that
        // day, here to 1.
        assertEquals("bos", helper.checkDailyLimit("01.01.2025", false, "asklimit"));
        assertEquals("1", helper.checkDailyLimit("01.01.2025", true, "asklimit"));
        helper.setDailyLimitFlag("0", "01.01.2025", "asklimit");
        assertEquals("0", helper.checkDailyLimit("01.01.2025", true, "asklimit"));
        // The flag holds for its own date only; the next date gives 1 again.
        assertEquals("1", helper.checkDailyLimit("02.01.2025", true, "asklimit"));

        // The coffee limit with no KFT points set gives -, and the app's closing message is shown.
        assertEquals("-", helper.checkDailyLimit("03.01.2025", true, "kahvelimit"));
        assertTrue(LoginYeniTest.dialogText().contains(helper.activity.getString(R.string.bir_sorn_uyg_kapa)));
        // Each pair is a KFT point value and the tarot limit it gives: 100 gives 2, 30000 gives 5,
        // and 0 here also gives 5.
        String[][] levels = {{"100", "2"}, {"3000", "3"}, {"10000", "4"}, {"30000", "5"}, {"0", "5"}};
        for (int i = 0; i < levels.length; i++) {
            helper.setKftPoints(levels[i][0]);
            // Each level uses a new date, 10 to 14 January, so the limit is worked out again
            // instead of read back; the points serve as the failure message.
            assertEquals(levels[i][0], levels[i][1], helper.checkDailyLimit((10 + i) + ".01.2025", true, "tarotlimit"));
        }
    }

    @Test
    public void aOnceDialogShowsOnlyTheFirstTime() {
        AppHelper helper = new AppHelper(Robolectric.buildActivity(MainActivity.class).setup().get());
        int shown = ShadowDialog.getShownDialogs().size();
        helper.showOnceDialog("profiltanitim2", "Bilgi", R.drawable.fotoyok2, 0);
        // Dialogs are counted before and after each call, since the activity may already have
        // shown others.
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
        shown = ShadowDialog.getShownDialogs().size();
        helper.showOnceDialog("profiltanitim2", "Bilgi", R.drawable.fotoyok2, 0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
