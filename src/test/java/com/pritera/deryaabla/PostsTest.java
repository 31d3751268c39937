package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void aDevice() {
        // A device always has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void theSectionListOpensASectionWithItsPosts() {
        Store.Member ayse = site.logIn("ayse");
        Store.Post post = site.backend.store.addPost(ayse, "muhabbet", "Merhaba", "Bugün nasılsınız?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_POSTS);
        // Idling the main looper lets the tab build its list of sections, which needs no request.
        shadowOf(Looper.getMainLooper()).idle();
        ListView sections = main.findViewById(R.id.paylasimliste);
        // The section list is fixed at 36 entries, and the one at position 1 is "muhabbet".
        assertEquals(36, sections.getAdapter().getCount());
        sections.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("muhabbet", open.getStringExtra("tip"));

        PaylasimBolum section = Robolectric.buildActivity(PaylasimBolum.class, open).setup().get();
        ListView posts = section.findViewById(R.id.paylasimbolumliste);
        // The adapter is set only once the section's posts arrive, so a non-null adapter means
        // loaded.
        site.waitFor(() -> posts.getAdapter() != null);
        assertEquals("Merhaba", text(posts.getAdapter().getView(0, null, posts), R.id.paylasimbaslik));
        posts.performItemClick(null, 0, 0);
        Intent read = shadowOf(section).getNextStartedActivity();
        // The post id travels to the reading screen as a string extra.
        assertEquals("" + post.id, read.getStringExtra("id"));
    }

    @Test
    public void theHotPostsTabListsTheNewestActivityFirst() {
        Store.Member ayse = site.logIn("ayse");
        Store.Post old = site.backend.store.addPost(ayse, "dertler", "Eski", "Eski yazı");
        Store.Post newer = site.backend.store.addPost(ayse, "siirler", "Yeni", "Yeni yazı");
        // Commenting on the older post makes it the newest activity, so it sorts first and shows
        // that comment.
        site.backend.store.addComment(old, ayse, "Hâlâ güncel", "", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_HOT_POSTS);
        ListView hot = main.findViewById(R.id.paylasimbolumliste);
        site.waitFor(() -> hot.getAdapter() != null);
        assertEquals("Eski", text(hot.getAdapter().getView(0, null, hot), R.id.paylasimbaslik));
        assertEquals("Hâlâ güncel", text(hot.getAdapter().getView(0, null, hot), R.id.sonyorum));
        // Row 1 is an ad row, so the second post is on row 2.
        assertEquals("Yeni", text(hot.getAdapter().getView(2, null, hot), R.id.paylasimbaslik));
        // Clicking row 2 must open the post shown there, proving the ad row does not shift the
        // row-to-post mapping.
        hot.performItemClick(null, 2, 2);
        assertEquals("" + newer.id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void everyHotPostBeyondTheTwoAdRowsIsShown() {
        Store.Member ayse = site.logIn("ayse");
        for (int k = 0; k < 20; k++) {
            // Twenty posts are enough to reach the second ad row at position 9.
            site.backend.store.addPost(ayse, "dertler", "Yazı " + k, "Metin " + k);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_HOT_POSTS);
        ListView hot = main.findViewById(R.id.paylasimbolumliste);
        site.waitFor(() -> hot.getAdapter() != null);
        // 20 posts with ad rows at 1 and 9: every other row shows its own post
        assertEquals(22, hot.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int row = 0; row < 22; row++) {
            if (row != 1 && row != 9) {
                titles.add(text(hot.getAdapter().getView(row, null, hot), R.id.paylasimbaslik));
            }
        }
        // Twenty distinct titles means no post was repeated or dropped around the ad rows.
        assertEquals(20, titles.size());
        assertTrue(titles.toString(), titles.stream().allMatch(t -> t.startsWith("Yazı ")));
    }

    @Test
    public void pullingToRefreshTheFeedOfFollowedMembersReloadsThatFeed() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        Store.Member fatma = site.backend.store.addMember("fatma", "p");
        fatma.followers.add(ayse.id);
        site.backend.store.addPost(fatma, "dertler", "Fatma'dan", "Yazı");
        // ayse follows fatma, and ayse also follows her own post, so the followed feed should hold
        // exactly these two posts.
        site.backend.store.addPost(ayse, "dertler", "Takip ettiğim", "Yazı").followers.add(ayse.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_HOT_POSTS);
        ListView hot = main.findViewById(R.id.paylasimbolumliste);
        site.waitFor(() -> hot.getAdapter() != null);
        ((Spinner) main.findViewById(R.id.secenek)).setSelection(4);
        // The adapter is replaced when the feed loads, so the test waits for the new count rather
        // than only a non-null adapter.
        site.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
        assertEquals("Fatma'dan", text(hot.getAdapter().getView(0, null, hot), R.id.paylasimbaslik));

        SwipeRefreshLayout pull = main.findViewById(R.id.swipehaberler);
        // The listener is a private field; reading it lets the test trigger a refresh without a
        // swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Waits for the refresh request and for the tasks its result starts.
        site.waitForTasks();
        // After the refresh the feed still holds the same two posts, so reloading neither
        // duplicates nor loses rows.
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("Fatma'dan", text(hot.getAdapter().getView(0, null, hot), R.id.paylasimbaslik));
    }

    @Test
    public void aWallNoteIsWrittenOnAPaperAndShownOnTheWall() {
        Store.Member ayse = site.logIn("ayse");
        Duvar wall = Robolectric.buildActivity(Duvar.class).setup().get();
        // An empty wall shows the no-text dialog once its load completes, which marks the screen
        // as ready.
        site.waitFor(() -> PaylasimOkuTest.dialogTexts().contains(wall.getString(R.string.no_text)));
        wall.findViewById(R.id.yeniyazi).performClick();
        GridView papers = ShadowDialog.getLatestDialog().findViewById(R.id.arkagrid);
        // Paper position 2 should be stored as background "not_3".
        papers.performItemClick(null, 2, 2);
        AlertDialog writing = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) writing.findViewById(R.id.editText)).setText("Herkese iyi geceler");
        writing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> site.backend.store.wall.size() == 1);
        assertEquals("not_3", site.backend.store.wall.get(0).background);
        assertEquals(ayse.id, site.backend.store.wall.get(0).writer);

        // A second wall screen reads the note back from the store, not from the first screen's
        // state.
        Duvar again = Robolectric.buildActivity(Duvar.class).setup().get();
        ListView notes = again.findViewById(R.id.duvarliste);
        site.waitFor(() -> notes.getAdapter() != null);
        assertEquals("Herkese iyi geceler", text(notes.getAdapter().getView(0, null, notes), R.id.mesajduvar));
    }

    @Test
    public void aPostWrittenForASectionIsPublishedThere() {
        Store.Member ayse = site.logIn("ayse");
        Intent write = new Intent(RuntimeEnvironment.getApplication(), PaylasimYaz.class)
                .putExtra("link", "siirler").putExtra("baslik", "Şiirler");
        PaylasimYaz screen = Robolectric.buildActivity(PaylasimYaz.class, write).setup().get();
        // Sending with empty fields must only show the py_act_16 warning and post nothing.
        screen.findViewById(R.id.yazigondertus).performClick();
        assertTrue(PaylasimOkuTest.dialogTexts().contains(screen.getString(R.string.py_act_16)));

        ((EditText) screen.findViewById(R.id.basliktext)).setText("Bahar");
        ((EditText) screen.findViewById(R.id.mesajyaztext)).setText("Bahar geldi, çiçekler açtı.");
        screen.findViewById(R.id.yazigondertus).performClick();
        // The section comes from the "link" extra, not from the shown heading.
        site.waitFor(() -> site.backend.store.posts().size() == 1);
        Store.Post post = site.backend.store.posts().get(0);
        assertEquals("siirler", post.section);
        assertEquals("Bahar", post.title);
        assertEquals(ayse.id, post.owner);
        site.waitFor(() -> PaylasimOkuTest.dialogTexts().contains("Paylaşımınız yayınlandı."));
    }

    /**
     * Reads the text of the TextView with the given id inside a row view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
