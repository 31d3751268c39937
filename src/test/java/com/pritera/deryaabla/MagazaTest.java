/*
 * Drives Magaza as opened from MainActivity's menu. BillingClient's test purchase decides what a
 * pack tap returns, and the backend store holds credits, records, settings and the outbox. Each
 * test logs a member in, builds the hub and waits for its settings, opens the store and waits for
 * its eight packs. It then taps a pack or button, advances the looper with idle, and waits until
 * the store member, the hub labels and the latest dialog agree. The test purchase is static, so
 * @After clears it between tests.
 */
package com.pritera.deryaabla;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import valvara.HediyeKrediTimerServis;
import unnamed.AppHelper;
import unnamed.CreditHistoryItem;
import unnamed.ServerRequest;

import static com.pritera.deryaabla.ScreenHelp.after;
import static com.pritera.deryaabla.ScreenHelp.find;
import static com.pritera.deryaabla.ScreenHelp.idle;
import static com.pritera.deryaabla.ScreenHelp.press;
import static com.pritera.deryaabla.ScreenHelp.shown;
import static com.pritera.deryaabla.ScreenHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store, as a member opens it from the hub's menu, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MagazaTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Before
    public void picassoKnowsTheApp() {
        // Runs ScreenHelp.device() before every test, ahead of building any activity.
        ScreenHelp.device();
    }

    @After
    public void ownNothing() {
        // With a null test purchase, a pack tap buys nothing, which the first test relies on.
        BillingClient.setTestPurchase(null);
    }

    @Test
    public void aPackTappedWithoutPaymentAddsNothingAndAPaidPackIsCreditedOnceAndListed() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        // Credits are set on the store's member directly, and the hub must show "3 Kredi" before
        // the store is opened.
        ayse.credits = 3;
        MainActivity main = hub();
        site.waitFor(() -> main.creditText.getText().toString().equals("3 Kredi"));
        Magaza store = openStore(main);

        // Position 1 is the 10kredi pack, as the purchase below shows. With no test purchase set,
        // the tap must leave the balance at 3.
        store.productGrid.performItemClick(null, 1, 1);
        idle(1000);
        assertEquals(3, ayse.credits);
        assertEquals("Krediniz: 3", store.creditInfoButton.getText().toString());

        // The purchase JSON carries orderId, purchaseToken and productId. 3 + 10 gives the 13
        // waited for on the member, the hub label, the dialog and the store button.
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1001\",\"purchaseToken\":\"t1\",\"productId\":\"10kredi\"}", "imza"));
        store.productGrid.performItemClick(null, 1, 1);
        idle(500);
        site.waitFor(() -> ayse.credits == 13);
        site.waitFor(() -> main.creditText.getText().toString().equals("13 Kredi"));
        after(site, () -> texts(ShadowDialog.getLatestDialog()).contains("10 kredi hesabınıza yüklendi. Toplam krediniz: 13"));
        assertEquals("Krediniz: 13", store.creditInfoButton.getText().toString());

        // the same order again is not credited twice
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1001\",\"purchaseToken\":\"t2\",\"productId\":\"10kredi\"}", "imza"));
        // The orderId is the same but the token is new. The site answers with the already-loaded
        // message and the balance stays 13, so duplicates are caught by orderId.
        store.productGrid.performItemClick(null, 1, 1);
        idle(500);
        after(site, () -> texts(ShadowDialog.getLatestDialog()).contains("Bu sipariş daha önce yüklendi."));
        assertEquals(13, ayse.credits);

        store.historyTab.performClick();
        site.waitFor(() -> store.historyList.getAdapter() != null);
        // A single history row, for the one order that was credited.
        assertEquals(1, store.historyList.getAdapter().getCount());
        assertEquals("10 Kredi Satın Alındı", ((CreditHistoryItem) store.historyList.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void aPurchaseFoundOnOpeningTheStoreIsCreditedAsItsOwnPack() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        // The badge is put in the member's data before the hub loads; the hub's userBadge is
        // waited on after the purchase is credited.
        ayse.data.put("rozet", "altin.png");
        MainActivity main = hub();
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.2002\",\"purchaseToken\":\"t3\",\"productId\":\"50kredi\"}", "imza"));
        // There is no tap here: a purchase already present when the store opens is credited as its
        // own 50kredi pack.
        openStore(main);
        idle(500);
        site.waitFor(() -> ayse.credits == 50);
        // The badge the site gave her comes with the purchase; the fortune screens show it from the hub.
        site.waitFor(() -> main.userBadge.equals("altin.png"));
    }

    @Test
    public void theSitesCampaignsShowInTheStoreAndTheMembersCampaignCreditsItsBonusOnce() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        site.backend.store.settings.put("magazamesaj", "Bu hafta tüm paketlerde sürpriz var!");
        site.backend.store.settings.put("tekkampanyakredi", "20");
        site.backend.store.settings.put("tekkampanyaid", "7");
        site.backend.store.settings.put("tekkampanyamesaj", "20 kredilik paket yarı fiyatına!");
        site.backend.store.settings.put("kampanyanormalkredi", "10");
        site.backend.store.settings.put("kampanyalikredi", "15");
        MainActivity main = hub();
        // A non-empty storeMessage shows the hub has read the campaign settings it passes to the
        // store.
        site.waitFor(() -> main.storeMessage.length() > 0);
        Magaza store = openStore(main);

        assertTrue(shown("Bu hafta tüm paketlerde sürpriz var!"));
        assertTrue(shown("20 kredilik paket yarı fiyatına!"));
        // With the single-pack campaign set, the third pack's id becomes 20krediy50 while the
        // first stays 5kredi.
        assertEquals("20krediy50", store.productDetails.get(2).getProductId());
        assertEquals("5kredi", store.productDetails.get(0).getProductId());
        // kampanyanormalkredi 10 and kampanyalikredi 15 retitle the second pack, and buying it
        // credits 15, not 10.
        site.waitFor(() -> store.productTitles.get(1).equals("15 kredi 10 kredi fiyatına!"));

        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.3003\",\"purchaseToken\":\"t4\",\"productId\":\"10kredi\"}", "imza"));
        store.productGrid.performItemClick(null, 1, 1);
        idle(500);
        site.waitFor(() -> ayse.credits == 15);

        // the campaign is over for her; the next 10 pack brings 10
        Magaza again = openStore(main);
        idle(500);
        // After her one campaign purchase, the second pack's title is back to its plain id and it
        // credits 10, taking 15 to 25.
        assertEquals("10kredi", again.productTitles.get(1));
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.3004\",\"purchaseToken\":\"t5\",\"productId\":\"10kredi\"}", "imza"));
        again.productGrid.performItemClick(null, 1, 1);
        idle(500);
        site.waitFor(() -> ayse.credits == 25);
    }

    @Test
    public void theWheelsPercentGiftAddsItsShareToTheNextPurchase() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        Magaza store = openStore(hub());
        // The gift wheel counts as offered only while its root view is attached to footerLayout.
        site.waitFor(() -> store.giftCreditTimer.rootView.getParent() == store.footerLayout);

        store.giftCreditTimer.spinButton.performClick();
        // 4100 ms of looper time lets the spin finish. The percent read afterwards must match the
        // site's hediyecark record and start the header text.
        idle(4100);
        int percent = store.giftCreditTimer.percent;
        site.waitFor(() -> site.backend.store.records(ayse, "hediyecark").size() == 1);
        assertEquals("" + percent, site.backend.store.records(ayse, "hediyecark").get(0).get("yuzde"));
        assertTrue(store.headerText.getText().toString().startsWith("%" + percent + " "));
        // Other services may start first, so the started-service queue is drained until
        // HediyeKrediTimerServis appears or the queue is empty.
        Intent timer = shadowOf(store).getNextStartedService();
        while (timer != null && !timer.getComponent().getClassName().equals(HediyeKrediTimerServis.class.getName())) {
            timer = shadowOf(store).getNextStartedService();
        }
        assertNotNull("the gift timer runs", timer);

        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.4004\",\"purchaseToken\":\"t6\",\"productId\":\"100kredi\"}", "imza"));
        // Position 4 is the 100kredi pack, and the credit is 100 plus the won share: 100 × percent
        // / 100. A 15 percent win, for example, gives 115.
        store.productGrid.performItemClick(null, 4, 4);
        idle(500);
        site.waitFor(() -> ayse.credits == 100 + percent);

        // the wheel turns once: a store opened later offers no second spin
        Magaza again = openStore(hub());
        idle(500);
        // A detached root view means the wheel is not offered again to this member.
        assertEquals(null, again.giftCreditTimer.rootView.getParent());
    }

    @Test
    public void earningCreditsPlaysNoVideoAndAVerifiedPhoneBringsFiveCreditsOnce() throws Exception {
        Store.Member ayse = site.logIn("ayse");
        site.backend.store.settings.put("reklamkredi", "2");
        Magaza store = openStore(hub());
        // showAds is waited for before the earn-credit button is used.
        site.waitFor(() -> store.showAds);

        store.earnCreditButton.performClick();
        // The video offer is accepted and the store resumed without any ad having played.
        // rewardAdPending must end false and none of the 2 ad credits may be added.
        press(DialogInterface.BUTTON_POSITIVE);
        store.onResume();
        idle(500);
        assertFalse(store.rewardAdPending);
        assertEquals(0, ayse.credits);

        store.earnCreditButton.performClick();
        // Declining the video and accepting the next choice leads to the phone-number dialog. The
        // code the site sends is read from the member's onaykod and typed back.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        type("5321234567");
        site.waitFor(() -> !ayse.get("onaykod").isEmpty() && site.backend.store.outbox.size() == 1);
        assertEquals("Onay kodunuz: " + ayse.get("onaykod"), site.backend.store.outbox.get(0).text);
        type(ayse.get("onaykod"));
        site.waitFor(() -> ayse.credits == 5);
        // The right code marks the phone verified and adds 5 credits.
        assertTrue(ayse.phoneVerified);
        assertEquals("Krediniz: 5", store.creditInfoButton.getText().toString());

        // the phone gift comes once: asked again, the site keeps the balance
        AppHelper local = new AppHelper(store);
        // The local balance is set to 0 and the same 5-credit load is sent again. The refreshed
        // count returns to 5, the site's unchanged balance, and the member still holds 5 rather
        // than 10.
        local.setCredits(0);
        new ServerRequest().with(store).setResultKey("kredi").params("islem", "krediyukle2", "kredi", "5").refreshCredit().send();
        site.waitFor(() -> local.getCreditCount() == 5);
        assertEquals(5, ayse.credits);
    }

    /** The hub as the start opens it, once its settings have come from the site. */
    private MainActivity hub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // slotGame stays empty until the site settings have arrived.
        site.waitFor(() -> !main.slotGame.isEmpty());
        return main;
    }

    /** The store as the hub's menu opens it, with its packs listed. */
    private Magaza openStore(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_magaza);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Magaza.class.getName(), intent.getComponent().getClassName());
        Magaza store = Robolectric.buildActivity(Magaza.class, intent).setup().get();
        // Exactly eight packs must be listed before any test taps one.
        site.waitFor(() -> store.productGrid.getAdapter() != null && store.productGrid.getAdapter().getCount() == 8);
        return store;
    }

    /** Types into the text dialog on top and confirms it. */
    private static void type(String text) {
        // The latest dialog is cast to AlertDialog and its first EditText is filled, so it must be
        // a text dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }
}
