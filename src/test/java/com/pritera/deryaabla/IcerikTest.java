/*
 * Tests the articles section. Two articles are stored, their home card is opened from
 * MainActivity, and the coffee article is read, liked, unliked and shared. The list loads
 * asynchronously; opening an article passes its id to the reader, and like and unlike go to the
 * record's "begenenler" field.
 */
package com.pritera.deryaabla;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import unnamed.ContentItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles from their home card (no member needed to read): the list, an article read, liked and unliked, and shared. */
@RunWith(RobolectricTestRunner.class)
public class IcerikTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void device() {
        ScreenHelp.device();
    }

    @Test
    public void theListOpensAnArticleWhichCountsItsReadingAndTakesALikeAndItsTakingBack() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        // Records have no owner and take alternating key/value pairs. The second starts with a
        // read count of 5; the first has none.
        site.backend.store.addRecord(null, "makale", "baslik", "Kahve Falının Tarihi", "icerik", "<p>Fincan okumak eski bir gelenektir.</p>", "foto", "k1.jpg");
        site.backend.store.addRecord(null, "makale", "baslik", "Tarot Kartları", "icerik", "<p>Yetmiş sekiz karttan oluşur.</p>", "foto", "t1.jpg", "okunma", "5");
        // visible() attaches the window so the home card can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent card = ScreenHelp.openCard(main, "Makaleler");
        assertEquals(Icerik.class.getName(), card.getComponent().getClassName());
        Icerik list = Robolectric.buildActivity(Icerik.class, card).setup().get();
        site.waitFor(() -> list.mListView.getAdapter() != null && list.mListView.getAdapter().getCount() == 2);

        // The list order is not fixed, so the coffee article's position is found first.
        int kahve = ((ContentItem) list.m_contentList.get(0)).getTitle().equals("Kahve Falının Tarihi") ? 0 : 1;
        list.mListView.performItemClick(null, kahve, kahve);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The test expects index 1 of the store's article list to be the coffee article; the
        // reader's text below confirms it.
        Store.Record article = site.backend.store.records(null, "makale").get(1);
        assertEquals("" + article.id, intent.getStringExtra("id"));

        IcerikOku reader = Robolectric.buildActivity(IcerikOku.class, intent).setup().get();
        site.waitFor(() -> reader.contentView.getText().toString().contains("Fincan okumak eski bir gelenektir."));
        assertTrue(reader.contentView.getText().toString().contains("Kahve Falının Tarihi"));
        // Opening the article counts one read, and it has no likes yet.
        assertTrue(reader.contentView.getText().toString().contains("1 Okunma | 0 Beğenme"));

        reader.likeButton.performClick();
        // A like stores the member's id, and a second tap removes it, leaving the field empty.
        site.waitFor(() -> article.get("begenenler").equals("" + ayse.id));
        reader.likeButton.performClick();
        site.waitFor(() -> article.get("begenenler").isEmpty());

        // the share link opens the article on the site
        reader.shareButton.performClick();
        // The share goes through a chooser, so the actual send intent is read from EXTRA_INTENT.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(ScreenHelp.page(share.getStringExtra(Intent.EXTRA_TEXT)).contains("Fincan okumak eski bir gelenektir."));
    }
}
