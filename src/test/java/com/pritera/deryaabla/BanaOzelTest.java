package com.pritera.deryaabla;

import android.widget.Switch;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member's own page (home menu "Bana Özel"): mood, rating and settings from the site; a switch changes the setting there. */
@RunWith(RobolectricTestRunner.class)
public class BanaOzelTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void showsTheMembersSettingsAndTurningAutoLogInOffReachesTheSite() {
        Store.Member m = site.logIn("ayse");
        m.data.put("ruhhali", "1");
        for (int voter = 1; voter <= 3; voter++) m.votes.put(100 + voter, 4f);
        BanaOzel screen = Robolectric.buildActivity(BanaOzel.class).setup().get();
        TextView mood = screen.findViewById(R.id.ruhhalitext);
        site.waitFor(() -> mood.getText().toString().equals("Aşık"));
        assertEquals("Kullanıcı puanı 4.0, oy sayısı 3", ((TextView) screen.findViewById(R.id.tv_voting)).getText().toString());
        Switch autoLogIn = screen.findViewById(R.id.otogiriss);
        assertTrue(autoLogIn.isChecked());

        autoLogIn.performClick();
        site.waitFor(() -> m.get("otogiris").equals("0"));
    }
}
