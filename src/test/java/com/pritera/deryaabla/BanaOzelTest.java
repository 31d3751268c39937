package com.pritera.deryaabla;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.VoiceLive;
import unnamed.HomeFragment;

import static com.pritera.deryaabla.ScreenHelp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's own page ("Bana Özel"), from the home's quick menu, with her settings from the site. */
@RunWith(RobolectricTestRunner.class)
public class BanaOzelTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void theQuickMenuOpensHerPageWithTheSettingsTheSiteKeeps() {
        Store.Member ayse = site.logIn("ayse");
        // otogiris set to "0" is expected to leave the auto-login switch unchecked; the second
        // test, without it, expects the switch checked.
        ayse.data.put("otogiris", "0");
        VoiceLive.makeTeller(ayse, "Ayşe Abla", 30, true);
        ayse.photo = "ayse.png";
        Context app = RuntimeEnvironment.getApplication();
        // The value is stored with commit before the hub is built, so it is in place when the hub
        // starts.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("sadecefal", "1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        HomeFragment.getInstance().quickMenuButton.performClick();
        // Index 4, the fifth entry of the quick-menu list, opens the member page; performItemClick
        // takes the position and the id, both 4 here.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 4, 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BanaOzel.class.getName(), intent.getComponent().getClassName());

        BanaOzel page = Robolectric.buildActivity(BanaOzel.class, intent).setup().get();
        TextView votes = page.findViewById(R.id.tv_voting);
        // Waiting on the voting text means the site's reply has been applied; with no votes
        // stored, the page shows this text.
        site.waitFor(() -> votes.getText().toString().equals("Yeterli oy yok"));
        assertEquals("ayse", ((TextView) page.findViewById(R.id.kullaniciaditext)).getText().toString());
        assertTrue(((Switch) page.findViewById(R.id.sohbetswitch)).isChecked());
        assertFalse(((Switch) page.findViewById(R.id.otogiriss)).isChecked());
        // The reply told the hub her photo and that she is a teller taking calls: the page shows her call switch next time.
        assertEquals("ayse.png", main.profilePhoto);
        // A newly built page is checked, since the first page was created before the reply updated
        // the hub.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(BanaOzel.class, intent).setup().get().findViewById(R.id.falciseslifalrow).getVisibility());
    }

    @Test
    public void showsTheMembersSettingsAndTurningAutoLogInOffReachesTheSite() {
        Store.Member m = site.logIn("ayse");
        m.data.put("ruhhali", "1");
        // Three voters each give 4, so the page should show an average of 4.0 and a count of 3.
        for (int voter = 1; voter <= 3; voter++) m.votes.put(100 + voter, 4f);
        BanaOzel screen = Robolectric.buildActivity(BanaOzel.class).setup().get();
        TextView mood = screen.findViewById(R.id.ruhhalitext);
        site.waitFor(() -> mood.getText().toString().equals("Aşık"));
        assertEquals("Kullanıcı puanı 4.0, oy sayısı 3", ((TextView) screen.findViewById(R.id.tv_voting)).getText().toString());
        Switch autoLogIn = screen.findViewById(R.id.otogiriss);
        assertTrue(autoLogIn.isChecked());

        autoLogIn.performClick();
        // The tap must send the change to the site; the poll ends once the member's stored
        // otogiris becomes "0".
        site.waitFor(() -> m.get("otogiris").equals("0"));
    }
}
