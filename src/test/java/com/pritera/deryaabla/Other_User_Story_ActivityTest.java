/*
 * Checks the friends' story viewer reached from the friends tab's strip. A test makes two mutual
 * friends and stores stories for one of them. It then taps her circle on the strip and builds the
 * viewer from the intent that tap starts. The viewer must start at the first unwatched story, mark
 * each story seen as it plays, step on when skipped and close after the last one. ring reads which
 * drawable the strip puts around the friend once the strip's story request has finished, showing
 * the change from unwatched to all watched; images come from User_Story_ActivityTest.jpeg.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Date;

import backend.Store;
import unnamed.FriendsFragment;
import unnamed.StoryAdapter2;

import static com.pritera.deryaabla.User_Story_ActivityTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Other_User_Story_ActivityTest {
    @Rule
    public BackendRule site = new BackendRule();

    /** The friends tab with its story strip showing the first friend. */
    RecyclerView strip(MainActivity main) {
        // Selecting the tab puts the fragment's story strip in use, and the wait lets its first
        // holder bind.
        main.pager.setCurrentItem(MainActivity.TAB_FRIENDS);
        RecyclerView strip = FriendsFragment.getInstance().storyRecycler;
        site.waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
        return strip;
    }

    /** The drawable the ring around the strip's first friend shows once the site has said whether all is watched. */
    int ring(RecyclerView strip) {
        ImageView ring = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_seen_shape);
        // Until the site has answered, the ring may still show its first drawable, so it is read
        // only after storyRequestPending clears.
        site.waitFor(() -> !((StoryAdapter2) strip.getAdapter()).storyRequestPending);
        return shadowOf(ring.getDrawable()).getCreatedFromResId();
    }

    /** Taps the friend's circle on the friends tab's story strip and opens what it starts. */
    Other_User_Story_Activity openFriendsStories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = strip(main);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_photo).performClick();
        // The strip opens the viewer half a second after the tap.
        site.waitFor(() -> {
            // Each poll advances the main looper's clock 100 ms, so the delayed start fires after
            // a few rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(main).getNextStartedActivity();
        // The recorded intent is launched by hand to get the viewer.
        return Robolectric.buildActivity(Other_User_Story_Activity.class, open).setup().get();
    }

    @Test
    public void aFriendsStoriesPlayFromTheStripAndEachIsMarkedWatched() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member fatma = site.backend.store.addMember("fatma", "parola2");
        // Friendship is set in both directions.
        ayse.friends.add(fatma.id);
        fatma.friends.add(ayse.id);
        Store.Story first = site.backend.store.addStory(fatma, jpeg(Color.RED), "t", "m");
        // shared half an hour ago
        first.created = new Date(System.currentTimeMillis() - 30 * 60 * 1000 + 30 * 1000);
        Store.Story second = site.backend.store.addStory(fatma, jpeg(Color.BLUE), "t", "m");

        Other_User_Story_Activity stories = openFriendsStories();
        assertEquals("fatma", stories.friendnameview.getText().toString());
        // Playback starts at index 0, because nothing is watched yet.
        assertEquals(0, stories.storyIndex);
        assertEquals(stories.getString(R.string.dk_once, "30"), stories.dateview.getText().toString());
        // Showing a story must tell the site it was watched.
        site.waitFor(() -> first.seenBy.contains(ayse.id));

        // skipView moves to the next story at once.
        stories.skipView.performClick();
        assertEquals(1, stories.storyIndex);
        site.waitFor(() -> second.seenBy.contains(ayse.id));
        // Past her last story, with no other friend to go on to, the viewer closes.
        stories.skipView.performClick();
        assertTrue(stories.isFinishing());
    }

    @Test
    public void theStripGoesOnFromTheFirstStoryNotWatchedYetAndGreysTheRingOnceAllAre() {
        Store.Member ayse = site.logIn("ayse");
        Store.Member fatma = site.backend.store.addMember("fatma", "parola2");
        ayse.friends.add(fatma.id);
        fatma.friends.add(ayse.id);
        // The first story is already watched by ayse; only the second isn't.
        site.backend.store.addStory(fatma, jpeg(Color.RED), "t", "m").seenBy.add(ayse.id);
        Store.Story unseen = site.backend.store.addStory(fatma, jpeg(Color.BLUE), "t", "m");

        // With one story still unwatched, the ring is story_btn_shapee.
        assertEquals(R.drawable.story_btn_shapee, ring(strip(Robolectric.buildActivity(MainActivity.class).setup().get())));

        Other_User_Story_Activity stories = openFriendsStories();
        // The viewer skips the watched story and opens at index 1.
        assertEquals(1, stories.storyIndex);
        site.waitFor(() -> unseen.seenBy.contains(ayse.id));
        // All watched now: the ring turns grey.
        assertEquals(R.drawable.ic_derya_story_circle_gray, ring(strip(Robolectric.buildActivity(MainActivity.class).setup().get())));
    }
}
