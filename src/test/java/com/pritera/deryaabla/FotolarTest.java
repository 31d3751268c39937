/*
 * Tests of a member's photo album and its full-screen views. twoMembers() logs one member in and
 * adds a second whose "fotogoz" setting starts at "1". album() opens the album screen for an owner
 * name. The tests reach albums through the profile card from UyeBilgiAsync, open one photo in
 * FotolarPager and like it, close the profile photo with a drag, and check the messages shown when
 * an album cannot be seen.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ZalsaBex.UyeBilgiAsync;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FotolarTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** Ayse, logged in, and Fatma, who shows her photos to her friends only. */
    Store.Member[] twoMembers() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member fatma = site.backend.store.addMember("fatma", "parola2");
        // The test expects "fotogoz" "1" to limit the album to friends and "0" to the owner alone.
        fatma.data.put("fotogoz", "1");
        return new Store.Member[]{ayse, fatma};
    }

    /** The text of the latest of the app's message dialogs, once one shows. */
    String latestMessage() {
        // Dialogs appear asynchronously, so this waits for one that has the message view before
        // reading it.
        site.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message)).getText().toString();
    }

    static Fotolar album(String owner) {
        // The "arkadas" extra carries the album owner's member name.
        return Robolectric.buildActivity(Fotolar.class, new Intent().putExtra("arkadas", owner)).setup().get();
    }

    @Test
    public void aFriendsPhotosOpenFromHerProfileFullScreenAndOneIsLiked() {
        Store.Member[] m = twoMembers();
        Store.Member ayse = m[0], fatma = m[1];
        // Friendship is set both ways so the album counts as shared with a friend.
        ayse.friends.add(fatma.id);
        fatma.friends.add(ayse.id);
        fatma.photo = "fatma1.jpg";
        // Three photos, of which only the first two are approved, so the album later shows two.
        site.backend.store.addPhoto(fatma, "fatma1.jpg", true);
        Store.Photo sea = site.backend.store.addPhoto(fatma, "fatma2.jpg", true);
        site.backend.store.addPhoto(fatma, "fatma3.jpg", false);
        // The owner's own like makes the second photo read "1 Beğenme" before the logged-in member
        // likes it.
        sea.likes.add(fatma.id);

        // Her profile card: the photo, then "her photos".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile lookup shows a dialog; tapping its photo opens a choice list.
        new UyeBilgiAsync(main, null).execute("uyebilgi", "fatma");
        site.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.profilfotoalert) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.profilfotoalert).performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = choices.getListView();
        // Choice 1 opens the member's album; the next test uses choice 0 for the full-screen
        // photo.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Fotolar.class.getName(), open.getComponent().getClassName());

        // The album: her approved photos, the profile photo first with its badge.
        Fotolar album = Robolectric.buildActivity(Fotolar.class, open).setup().get();
        GridView grid = album.findViewById(R.id.arkfotolar);
        site.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(album.getString(R.string.ark_fotolari, "fatma"), album.getSupportActionBar().getTitle().toString());
        // Only the first photo, which is also her profile photo, shows the profile badge.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.pfotoicon).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.pfotoicon).getVisibility());

        // The second one full screen, with her own like on it; Ayse likes it too.
        grid.performItemClick(null, 1, 0);
        FotolarPager pager = Robolectric.buildActivity(FotolarPager.class, shadowOf(album).getNextStartedActivity()).setup().get();
        ViewPager pages = pager.findViewById(R.id.fotolarpager);
        assertEquals(1, pages.getCurrentItem());
        // Pager pages are created asynchronously; the wait ends when the page with this caption
        // exists.
        site.waitFor(() -> page(pages, "1 Beğenme") != null);
        View page = page(pages, "1 Beğenme");
        page.findViewById(R.id.resimbegentus).performClick();
        // Liking shows a toast and raises the caption from 1 to 2.
        assertEquals(pager.getString(R.string.you_liked), ShadowToast.getTextOfLatestToast());
        assertEquals("2 Beğenme", ((TextView) page.findViewById(R.id.bilgiler)).getText().toString());
        // The album's lists follow the like: at index 1, begeniler becomes "1" and begenisayı "2".
        site.waitFor(() -> sea.likes.contains(ayse.id) && "1".equals(album.begeniler.get(1)));
        assertEquals("2", album.begenisayı.get(1));
    }

    @Test
    public void herProfilePhotoOpensFullScreenFromHerCardAndADragAwayClosesIt() {
        Store.Member fatma = twoMembers()[1];
        fatma.photo = "fatma1.jpg";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new UyeBilgiAsync(main, null).execute("uyebilgi", "fatma");
        site.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.profilfotoalert) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.profilfotoalert).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);

        Intent open = shadowOf(main).getNextStartedActivity();
        // The photo URL is the site address plus the members' image path and the file name.
        assertEquals(MainActivity.SITE_URL + "/resimler/uyeler/fatma1.jpg", open.getStringExtra("url"));
        FotoGoster photo = Robolectric.buildActivity(FotoGoster.class, open).setup().get();
        ImageView image = photo.findViewById(R.id.resim);
        // A BitmapDrawable means the image has loaded.
        site.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // Down at y 10 and a move to y 2000 make a long downward drag. The idle of 100 ms runs the
        // main looper's pending work before the release, and the release is expected to close the
        // screen.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 2000, 0));
        assertTrue(photo.isFinishing());
    }

    /** The page of the pager whose caption reads so, or null. */
    static View page(ViewPager pages, String caption) {
        // Only the pager's attached children are searched, so this returns null until the page has
        // been created.
        for (int k = 0; k < pages.getChildCount(); k++) {
            TextView text = pages.getChildAt(k).findViewById(R.id.bilgiler);
            if (text != null && text.getText().toString().equals(caption)) {
                return pages.getChildAt(k);
            }
        }
        return null;
    }

    @Test
    public void anAlbumShowsOnlyToWhomItsOwnerLetsAndTellsWhyNot() {
        Store.Member[] m = twoMembers();
        // The approved photo ensures the refusals below come from the visibility rule, not from an
        // empty album.
        site.backend.store.addPhoto(m[1], "fatma1.jpg", true);

        // Not her friend: friends only.
        album("fatma");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.just_friends_see_photos), latestMessage());

        // Only she sees them.
        m[1].data.put("fotogoz", "0");
        // The current dialog is kept so the wait can tell a new dialog apart. Without it,
        // latestMessage() would read the old one at once.
        Dialog before = ShadowDialog.getLatestDialog();
        album("fatma");
        site.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dont_want_see_photos), latestMessage());

        // One's own album with nothing in it yet.
        Dialog again = ShadowDialog.getLatestDialog();
        // One's own album is open to its owner but empty, so the empty-album message shows.
        Fotolar own = album("ayse");
        site.waitFor(() -> ShadowDialog.getLatestDialog() != again);
        assertEquals(own.getString(R.string.no_photos), latestMessage());
    }
}
