/*
 * Exercises PaylasimOku, the screen showing one post and its comments, through the
 * PaylasimOku_Fragment singleton that holds the comment list, input box and sticker views. Each
 * test seeds members, the post and any comments straight into the backend store, then opens the
 * screen with the intent a post list would give. It waits for the fragment to attach and load,
 * drives views and dialogs, and then checks the store's records and the notices it created. The
 * helpers at the end search every shown dialog's view tree for lists and texts, because these
 * dialogs are found by content rather than by id.
 */
package com.pritera.deryaabla;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import unnamed.UserInfo;
import welroza.PaylasimOku_Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post screen: reading a post and its comments, commenting (with a photo or a sticker), replies, likes, mentions, reports and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PaylasimOkuTest {
    @Rule
    public BackendRule site = new BackendRule();
    /**
     * ayse is the logged-in reader; can writes the post, so notices addressed to can show what the
     * reader's actions told the author.
     */
    Store.Member ayse, can;
    Store.Post post;

    @Before
    public void aPostByCan() {
        // A device always has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ayse = site.logIn("ayse");
        can = site.backend.store.addMember("can", "parola1");
        post = site.backend.store.addPost(can, "muhabbet", "Merhaba", "Bugün nasılsınız?");
    }

    @Test
    public void aPostShowsItsCommentsAndTakesANewOne() {
        // Seeded so that row 0 exists and the reader's own comment has to land at index 1.
        site.backend.store.addComment(post, can, "İlk yorum benden", "", 0);
        PaylasimOku screen = open();
        assertEquals("Merhaba", text(screen.getWindow().getDecorView(), R.id.paylasimbaslik));
        assertEquals("İlk yorum benden", text(row(0), R.id.paylasimbaslik));

        fragment().commentEdit.setText("Çok iyiyim, teşekkürler");
        fragment().sendIcon.performClick();
        site.waitFor(() -> post.comments.size() == 2);
        assertEquals("Çok iyiyim, teşekkürler", post.comments.get(1).text);
        assertEquals(ayse.id, post.comments.get(1).writer);
        // A comment on someone else's post produces exactly one notice, addressed to the post's
        // writer.
        assertEquals(1, site.backend.store.notices.size());
        assertEquals(can.id, site.backend.store.notices.get(0).member);
    }

    @Test
    public void anEmptyCommentGetsTheAppsMessageAndAClosedPostRefusesOne() {
        open();
        // The comment box is still empty, so the send is rejected with the app's message.
        fragment().sendIcon.performClick();
        assertTrue(dialogTexts().contains("Lütfen bir yorum yazın."));

        // The post is closed on the backend after the screen has loaded, so the refusal has to
        // come back with the send, and no comment is stored.
        post.closed = "1";
        fragment().commentEdit.setText("Yine de yazayım");
        fragment().sendIcon.performClick();
        site.waitFor(() -> dialogTexts().contains("Bu paylaşım yorumlara kapatıldı."));
        assertEquals(0, post.comments.size());
    }

    @Test
    public void aCommentCarriesAPhotoFromTheGallery() throws Exception {
        PaylasimOku screen = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fragment().attachButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(screen.getCacheDir(), "kedi.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 PNG is written so the screen has an actual image file to read from the
            // picked Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is delivered by hand, with a file Uri pointing at that PNG.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        fragment().sendIcon.performClick();
        site.waitFor(() -> post.comments.size() == 1 && fragment().listView.getAdapter() != null);
        // The send button's label carries the comment count, so one stored comment reads "Yorumlar
        // 1".
        assertEquals("Yorumlar 1", fragment().sendButton.getText().toString());
        // The uploaded image is stored under the comment's own id with a .png extension.
        assertTrue(post.comments.get(0).image.endsWith("/resimler/yorumlar/" + post.comments.get(0).id + ".png"));
    }

    @Test
    public void aBoughtStickerIsSentAndAPaidOneWithoutCreditsOpensTheStore() {
        open();
        fragment().creditManager.setCredits(ayse.credits); // the balance the hub keeps from the site
        fragment().optionsButton.performClick();
        // Item 0 of the options dialog opens the sticker grid, which loads four stickers from the
        // backend.
        listIn(ShadowDialog.getLatestDialog()).performItemClick(null, 0, 0);
        site.waitFor(() -> fragment().stickerGrid.getAdapter() != null && fragment().stickerGrid.getAdapter().getCount() == 4);

        // Tapping an unbought sticker asks first; after the purchase is confirmed, the same tap
        // sends it as a comment with empty text and the sticker's URL as the image.
        fragment().stickerGrid.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> fragment().gifList.get(0).isPurchased());
        fragment().stickerGrid.performItemClick(null, 0, 0);
        site.waitFor(() -> post.comments.size() == 1);
        assertEquals(site.backend.url() + "/resimler/sticker/1.gif", post.comments.get(0).image);
        assertEquals("", post.comments.get(0).text);

        // Position 2 is a paid sticker the reader cannot buy; confirming leads to Magaza, and
        // stickerler still reads "1" afterwards.
        fragment().stickerGrid.performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The array cell lets the lambda keep the intent it found, because getNextStartedActivity
        // removes the intent from the queue and a second call after the wait would return null.
        site.waitFor(() -> (started[0] = shadowOf(fragment().activity).getNextStartedActivity()) != null);
        assertEquals(Magaza.class.getName(), started[0].getComponent().getClassName());
        assertEquals("1", ayse.get("stickerler"));
    }

    @Test
    public void aReplyToACommentIsWrittenOnItsOwnScreen() {
        Store.PostComment first = site.backend.store.addComment(post, can, "Kim gelecek?", "", 0);
        PaylasimOku screen = open();
        // The reply link opens RepliesListActivity and passes the comment's id as a string extra.
        row(0).findViewById(R.id.yanitlaText).performClick();
        Intent replies = shadowOf(screen).getNextStartedActivity();
        assertEquals("" + first.id, replies.getStringExtra("id"));

        RepliesListActivity list = Robolectric.buildActivity(RepliesListActivity.class, replies).setup().get();
        // A comment with no replies shows no_reply_for_comment once the list has loaded.
        site.waitFor(() -> dialogTexts().contains(list.getString(R.string.no_reply_for_comment)));
        list.replyInput.setText("Ben geleceğim");
        list.sendButton.performClick();
        list.replyInput.setText("Ben de");
        list.sendButton.performClick();
        // the second reload starts before the first one's rows are in
        site.waitFor(() -> first.replies.size() == 2 && list.listView.getAdapter() != null);
        // Lets the later reload finish as well, so the adapter reflects both replies and not just
        // the first reload's rows.
        site.waitForTasks();
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("Ben geleceğim", text(list.listView.getAdapter().getView(0, null, list.listView), R.id.cevapyazi));
        assertEquals(ayse.id, first.replies.get(0).writer);
        // The notice made by a reply has kind "6".
        assertEquals("6", site.backend.store.notices.get(0).kind);
    }

    @Test
    public void likesOfThePostAndOfACommentListWhoLiked() {
        site.backend.store.addComment(post, can, "Beğenin beni", "", 0);
        PaylasimOku screen = open();
        View header = screen.getWindow().getDecorView();
        // Liking the post updates the header count to "1"; tapping that count opens the list of
        // people who liked it.
        header.findViewById(R.id.begenmetus).performClick();
        site.waitFor(() -> post.likes.contains(ayse.id));
        assertEquals("1", text(header, R.id.begenisayi));
        header.findViewById(R.id.begenisayi).performClick();
        Intent likers = shadowOf(screen).getNextStartedActivity();
        LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, likers).setup().get();
        site.waitFor(() -> list.adapter != null && list.adapter.getCount() == 1);
        ListView people = list.findViewById(R.id.likedPerson);
        assertEquals("ayse", text(people.getAdapter().getView(0, null, people), R.id.begenenisim));

        // Comment likes use the row's own begenText and begenisayi views and open the same
        // LikeListActivity.
        row(0).findViewById(R.id.begenText).performClick();
        site.waitFor(() -> post.comments.get(0).likes.contains(ayse.id));
        row(0).findViewById(R.id.begenisayi).performClick();
        LikeListActivity commentLikers = Robolectric.buildActivity(LikeListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        site.waitFor(() -> commentLikers.adapter != null && commentLikers.adapter.getCount() == 1);
    }

    @Test
    public void tappingAWritersNameMentionsThemAndTheSiteTellsThem() {
        site.backend.store.addComment(post, can, "Siz ne düşünüyorsunuz?", "", 0);
        Store.Member deniz = site.backend.store.addMember("deniz", "parola1");
        open();
        row(0).findViewById(R.id.gonderen).performClick();
        // Tapping a writer's name puts a mention into the box, padded with a space on each side so
        // more text can follow.
        assertEquals(" @can ", fragment().commentEdit.getText().toString());
        fragment().commentEdit.append("ve @deniz katılıyorum");
        fragment().sendIcon.performClick();
        site.waitFor(() -> post.comments.size() == 2);
        List<String> told = new ArrayList<>();
        for (Store.Notice n : site.backend.store.notices) {
            told.add(site.backend.store.member(n.member).name + ":" + n.kind);
        }
        // Both the commented-on writer and the typed @deniz get a kind "14" notice; the joined
        // list serves as the failure message.
        assertTrue(told.toString(), told.contains("can:14") && told.contains("deniz:14"));
    }

    @Test
    public void aPostIsReportedAndOnesOwnCommentDeleted() {
        Store.PostComment mine = site.backend.store.addComment(post, ayse, "Yanlış yazdım", "", 0);
        PaylasimOku screen = open();
        screen.getWindow().getDecorView().findViewById(R.id.secenekler).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 11 of the post's options is the report entry, and the confirm dialog's
        // positive button sends it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(11));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> post.reporters.contains(ayse.id));

        row(0).findViewById(R.id.secenekler).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // On the reader's own comment, item 20 deletes it; after confirming, the backend drops the
        // comment and the list reloads empty.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(20));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> post.comments.isEmpty());
        assertEquals(0, fragment().listView.getAdapter().getCount());
        assertTrue(site.backend.store.comment(mine.id) == null);
    }

    @Test
    public void aCommentNotificationOpensThePostWithItsCommentsOpen() {
        site.backend.store.addComment(post, ayse, "Bence de", "", 0);
        // The notification extra makes the screen open with the comments drawer already open.
        PaylasimOku screen = Robolectric.buildActivity(PaylasimOku.class, reading().putExtra("notification", "1")).setup().get();
        // The fragment is a shared static instance, so the wait also checks that it belongs to
        // this activity and not to one opened earlier.
        site.waitFor(() -> fragment() != null && fragment().activity == screen && fragment().listView != null && fragment().listView.getAdapter() != null);
        assertTrue(fragment().drawer.isOpened());
        assertEquals("Bence de", text(row(0), R.id.paylasimbaslik));
    }

    @Test
    public void aPostTakenDownShowsOthersTheAppsMessageAndAGuestMustLogIn() {
        // With published set to "2", the screen shows share_discontunied but is still open a
        // second later.
        post.published = "2";
        PaylasimOku screen = Robolectric.buildActivity(PaylasimOku.class, reading()).setup().get();
        site.waitFor(() -> dialogTexts().contains(screen.getString(R.string.share_discontunied)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!screen.isFinishing());

        // Clearing the stored user makes the next open a guest visit, which is asked to become a
        // member; accepting that dialog finishes the screen.
        new UserInfo(screen).clear();
        post.published = "1";
        PaylasimOku guest = Robolectric.buildActivity(PaylasimOku.class, reading()).setup().get();
        site.waitFor(() -> dialogTexts().contains(guest.getString(R.string.must_be_member_read_comment)));
        dialogWith(guest.getString(R.string.must_be_member_read_comment)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(guest::isFinishing);
    }

    /** The intent a post list gives when a post is tapped. */
    Intent reading() {
        // id carries the post id as a string; kimlik and bolge carry the fixed values this list
        // tap passes.
        return new Intent(RuntimeEnvironment.getApplication(), PaylasimOku.class)
                .putExtra("id", "" + post.id).putExtra("kimlik", "1").putExtra("bolge", "genel");
    }

    PaylasimOku open() {
        PaylasimOku screen = Robolectric.buildActivity(PaylasimOku.class, reading()).setup().get();
        // Waits until the static fragment belongs to this activity and has built its input views.
        site.waitFor(() -> fragment() != null && fragment().activity == screen && fragment().sendIcon != null);
        // Then waits until either the comments have loaded into an adapter, or there are none and
        // commentsLocked has cleared.
        site.waitFor(() -> fragment().listView.getAdapter() != null || post.comments.isEmpty() && !fragment().commentsLocked);
        return screen;
    }

    static PaylasimOku_Fragment fragment() {
        // Returns whatever instance the fragment holds statically, which can belong to an earlier
        // activity until open() has waited.
        return PaylasimOku_Fragment.getInstance();
    }

    /** Row n of the comment list. */
    static View row(int n) {
        ListView list = fragment().listView;
        // Builds a fresh row view from the adapter instead of reading a shown child, so it works
        // even when the ListView has not been laid out.
        return list.getAdapter().getView(n, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ListView listIn(Dialog dialog) {
        // Returns the first ListView met in a parent-before-children walk of the dialog, or null
        // if there is none.
        List<View> all = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof ListView) {
                return (ListView) v;
            }
        }
        return null;
    }

    /** The dialog shown with this text. */
    static AlertDialog dialogWith(String text) {
        // Searches every dialog shown so far, dismissed ones included, and returns the first
        // holding a TextView with exactly this text; the cast assumes that dialog is an
        // AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<View> all = new ArrayList<>();
            views(d.getWindow().getDecorView(), all);
            for (View v : all) {
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                    return (AlertDialog) d;
                }
            }
        }
        return null;
    }

    /** The texts of every dialog shown so far. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<View> all = new ArrayList<>();
            views(d.getWindow().getDecorView(), all);
            for (View v : all) {
                // EditTexts are skipped so typed input is not mistaken for a dialog message.
                if (v instanceof TextView && !(v instanceof EditText)) {
                    texts.add(((TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    static void views(View v, List<View> into) {
        // Each view is added before its children, so the list comes out in preorder.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
