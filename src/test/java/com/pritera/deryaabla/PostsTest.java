package com.pritera.deryaabla;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import welroza.PaylasimOku_Fragment;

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
        shadowOf(Looper.getMainLooper()).idle();
        ListView sections = main.findViewById(R.id.paylasimliste);
        assertEquals(36, sections.getAdapter().getCount());
        sections.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("muhabbet", open.getStringExtra("tip"));

        PaylasimBolum section = Robolectric.buildActivity(PaylasimBolum.class, open).setup().get();
        ListView posts = section.findViewById(R.id.paylasimbolumliste);
        site.waitFor(() -> posts.getAdapter() != null);
        assertEquals("Merhaba", text(posts.getAdapter().getView(0, null, posts), R.id.paylasimbaslik));
        posts.performItemClick(null, 0, 0);
        Intent read = shadowOf(section).getNextStartedActivity();
        assertEquals("" + post.id, read.getStringExtra("id"));
    }

    @Test
    public void theHotPostsTabListsTheNewestActivityFirst() {
        Store.Member ayse = site.logIn("ayse");
        Store.Post old = site.backend.store.addPost(ayse, "dertler", "Eski", "Eski yazı");
        Store.Post newer = site.backend.store.addPost(ayse, "siirler", "Yeni", "Yeni yazı");
        site.backend.store.addComment(old, ayse, "Hâlâ güncel", "", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pager.setCurrentItem(MainActivity.TAB_HOT_POSTS);
        ListView hot = main.findViewById(R.id.paylasimbolumliste);
        site.waitFor(() -> hot.getAdapter() != null);
        assertEquals("Eski", text(hot.getAdapter().getView(0, null, hot), R.id.paylasimbaslik));
        assertEquals("Hâlâ güncel", text(hot.getAdapter().getView(0, null, hot), R.id.sonyorum));
        assertEquals("Yeni", text(hot.getAdapter().getView(2, null, hot), R.id.paylasimbaslik));
        hot.performItemClick(null, 2, 2);
        assertEquals("" + newer.id, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aPostShowsItsCommentsAndTakesANewOne() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member can = site.backend.store.addMember("can", "parola1");
        Store.Post post = site.backend.store.addPost(can, "muhabbet", "Merhaba", "Bugün nasılsınız?");
        site.backend.store.addComment(post, can, "İlk yorum benden", "", 0);
        PaylasimOku screen = open(post);
        PaylasimOku_Fragment fragment = PaylasimOku_Fragment.getInstance();
        assertEquals("Merhaba", text(screen.getWindow().getDecorView(), R.id.paylasimbaslik));
        site.waitFor(() -> fragment.listView.getAdapter() != null);
        assertEquals("İlk yorum benden", text(fragment.listView.getAdapter().getView(0, null, fragment.listView), R.id.paylasimbaslik));

        fragment.commentEdit.setText("Çok iyiyim, teşekkürler");
        fragment.sendIcon.performClick();
        site.waitFor(() -> post.comments.size() == 2);
        assertEquals("Çok iyiyim, teşekkürler", post.comments.get(1).text);
        assertEquals(ayse.id, post.comments.get(1).writer);
        assertTrue(site.backend.store.notices.size() == 1 && site.backend.store.notices.get(0).member == can.id);
    }

    @Test
    public void anEmptyCommentGetsTheAppsMessageAndAClosedPostRefusesOne() {
        site.logIn("ayse");
        Store.Member can = site.backend.store.addMember("can", "parola1");
        Store.Post post = site.backend.store.addPost(can, "muhabbet", "Merhaba", "Bugün nasılsınız?");
        open(post);
        PaylasimOku_Fragment fragment = PaylasimOku_Fragment.getInstance();
        fragment.sendIcon.performClick();
        assertTrue(dialogTexts().contains("Lütfen bir yorum yazın."));

        post.closed = "1";
        fragment.commentEdit.setText("Yine de yazayım");
        fragment.sendIcon.performClick();
        site.waitFor(() -> dialogTexts().contains("Bu paylaşım yorumlara kapatıldı."));
        assertEquals(0, post.comments.size());
    }

    PaylasimOku open(Store.Post post) {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), PaylasimOku.class)
                .putExtra("id", "" + post.id).putExtra("kimlik", "1").putExtra("bolge", "genel");
        PaylasimOku screen = Robolectric.buildActivity(PaylasimOku.class, read).setup().get();
        site.waitFor(() -> PaylasimOku_Fragment.getInstance() != null && PaylasimOku_Fragment.getInstance().activity == screen
                && PaylasimOku_Fragment.getInstance().sendIcon != null);
        return screen;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every dialog shown so far. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    static void collect(View v, List<String> into) {
        if (v instanceof TextView && !(v instanceof EditText)) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
