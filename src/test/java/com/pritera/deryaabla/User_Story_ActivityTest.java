/*
 * Tests the screen that plays a member's own stories, opened the way the friends tab does.
 * GraphicsMode NATIVE is used so that Bitmap.compress yields real JPEG bytes for the stored
 * stories. Each test adds stories to the backend store, opens the screen through openOwnStories(),
 * and drives its views, popup menus and dialogs. It then checks the screen's fields, the toasts
 * and the stories kept in the store. One test stops the backend to see the failure path.
 */
package com.pritera.deryaabla;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import backend.Store;
import unnamed.FriendsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class User_Story_ActivityTest {
    /**
     * A fresh backend for each test; stories and members are added to its store directly.
     */
    @Rule
    public BackendRule site = new BackendRule();

    /** A story photo as the app sends it: a JPEG. */
    static byte[] jpeg(int color) {
        // A 60 by 40 bitmap filled with one colour and compressed at quality 90; the two stories
        // use different colours, so their bytes differ.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Opens one's own stories the way the friends tab does: its entry, then "view" in its menu. */
    User_Story_Activity openOwnStories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The strip is filled from the site's reply, so the wait runs until position 0 has a view
        // holder before that entry can be tapped.
        main.pager.setCurrentItem(MainActivity.TAB_FRIENDS);
        RecyclerView strip = FriendsFragment.getInstance().userStoryRecycler;
        site.waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_photo).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup listener is called directly with the view_story item. MainActivity then
        // records the intent it started, and that intent is built into a new User_Story_Activity,
        // because Robolectric does not launch started activities by itself.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.view_story));
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(User_Story_Activity.class, open).setup().get();
    }

    @Test
    public void ownStoriesPlayFromTheFriendsTabWithWhoWatchedEach() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member fatma = site.backend.store.addMember("fatma", "parola2");
        // The friendship is set on both members and the first story is marked seen by fatma. The
        // first story should therefore count 1 viewer and the second 0.
        ayse.friends.add(fatma.id);
        fatma.friends.add(ayse.id);
        Store.Story first = site.backend.store.addStory(ayse, jpeg(Color.RED), "t", "m");
        site.backend.store.addStory(ayse, jpeg(Color.BLUE), "t", "m");
        first.seenBy.add(fatma.id);

        User_Story_Activity stories = openOwnStories();
        assertEquals("ayse", stories.usernameText.getText().toString());
        // storyUrls holds one entry per stored story, so 2 here.
        assertEquals(2, stories.storyUrls.size());
        // The viewer count arrives from the site, so it is waited for.
        site.waitFor(() -> stories.viewersCountText.getText().toString().equals("1"));

        // The eye opens the list of who watched it.
        stories.viewersEyeIcon.performClick();
        assertEquals(View.VISIBLE, stories.viewersRecycler.getVisibility());
        site.waitFor(() -> stories.viewersRecycler.findViewHolderForAdapterPosition(0) != null);
        TextView viewer = stories.viewersRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewer_name);
        assertEquals("fatma", viewer.getText().toString());
        stories.recycerLine.performClick();

        // The next story: nobody has watched it yet.
        stories.skipButton.performClick();
        // The skip moves storyIndex from 0 to 1. The wait also requires viewersLoading to be
        // false, so the empty viewers list belongs to the second story and is not left over from
        // the first.
        assertEquals(1, stories.storyIndex);
        site.waitFor(() -> stories.viewersCountText.getText().toString().equals("0") && !stories.viewersLoading);
        assertEquals(0, stories.viewers.size());
    }

    @Test
    public void deletingOwnStoryAsksFirstThenTheSiteDropsIt() {
        Store.Member ayse = site.logIn("ayse");
        Store.Story story = site.backend.store.addStory(ayse, jpeg(Color.RED), "t", "m");
        User_Story_Activity stories = openOwnStories();

        // "No" leaves it playing.
        stories.optionIcon.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_story));
        // The delete confirmation is an appcompat AlertDialog, hence the androidx cast; its
        // message must be the hikaye_sil_popup string.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(stories.getString(R.string.hikaye_sil_popup), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal and the button's listener run before the
        // dialog and the story are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(stories.isFinishing());
        assertFalse(story.deleted);

        // "Yes" deletes it and closes the screen.
        stories.optionIcon.performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_story));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast and finishing are checked right after the looper idles, before the site
        // confirms. story.deleted is then waited for, and the store must list no stories for the
        // member.
        assertEquals(stories.getString(R.string.hikaye_silindi), ShadowToast.getTextOfLatestToast());
        assertTrue(stories.isFinishing());
        site.waitFor(() -> story.deleted);
        assertTrue(site.backend.store.stories(ayse).isEmpty());
    }

    @Test
    public void aDeleteTheSiteNeverGotSaysItFailed() {
        Store.Member ayse = site.logIn("ayse");
        site.backend.store.addStory(ayse, jpeg(Color.RED), "t", "m");
        User_Story_Activity stories = openOwnStories();
        // The backend is stopped only after the screen has loaded its stories, so just the delete
        // request fails, and the wait runs until the error toast shows.
        site.backend.stop();
        stories.optionIcon.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_story));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> stories.getString(R.string.error_occurence_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
    }
}
