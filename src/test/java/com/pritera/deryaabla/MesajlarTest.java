/*
 * Drives the app's messaging screens under Robolectric against a local backend and a chat socket,
 * both given as JUnit rules whose stores the tests seed and then inspect. Each test first calls
 * twoMembers, so derya is logged in with one message from tokay. It then opens either the
 * conversation list or, through openConversation, the conversation itself, and waits on the site's
 * polling helper because the screens load over the network. Assertions read back the UI, the
 * backend store (messages, outbox, blocked lists) and the socket events relayed to tokay. The
 * static helpers at the end turn events, dialogs and streams into plain values.
 */
package com.pritera.deryaabla;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Store;
import unnamed.CommentItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MesajlarTest {
    @Rule
    public BackendRule site = new BackendRule();
    @Rule
    public ChatSocketRule socket = new ChatSocketRule();

    /**
     * Set by twoMembers, which every test calls first; they are null before that.
     */
    Store.Member derya, tokay;

    /** derya is logged in and has one message from tokay. */
    void twoMembers() {
        // a device has an id; the message sender sends it
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "cihaz1");
        // derya is the logged-in member, so the app acts for her in every test.
        derya = site.logIn("derya");
        tokay = site.backend.store.addMember("tokay", "parola2");
        // This single stored message is why the screens below wait for a count of exactly 1.
        site.backend.store.addMessage(tokay, derya, "Merhaba", null);
    }

    /** The conversation with tokay, open and on the socket. */
    MesajlarOku openConversation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MesajlarOku.class).putExtra("kisi", "tokay");
        MesajlarOku chat = Robolectric.buildActivity(MesajlarOku.class, intent).setup().get();
        // Waits until the one message has loaded and derya's socket is connected, so tests that
        // then send or expect live events don't race the connection.
        site.waitFor(() -> chat.adapter != null && chat.adapter.getCount() == 1 && socket.chat.connected("derya"));
        return chat;
    }

    @Test
    public void theListShowsTheConversationsAndATapOpensOne() {
        twoMembers();
        Mesajlar list = Robolectric.buildActivity(Mesajlar.class).setup().get();
        // Conversations arrive asynchronously, so the list is polled until it holds tokay's one
        // conversation.
        site.waitFor(() -> list.adapter.getCount() == 1);
        ListView rows = list.findViewById(R.id.mesajlarliste);
        // Row 0's view is built through the adapter directly rather than relying on the ListView
        // having laid it out.
        View row = list.adapter.getView(0, null, rows);
        assertEquals("tokay", ((TextView) row.findViewById(R.id.mesajlar_kisi)).getText().toString());
        assertEquals("Merhaba", ((TextView) row.findViewById(R.id.mesajlar_mesaj)).getText().toString());
        assertEquals(Color.RED, list.conversations.get(0).getColor());

        // A tap on row 0 must start the conversation screen with the other member's name in the
        // "kisi" extra.
        rows.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MesajlarOku.class.getName(), open.getComponent().getClassName());
        assertEquals("tokay", open.getStringExtra("kisi"));

        // Robolectric only records the started intent, so the test replays it by hand to build the
        // screen.
        MesajlarOku chat = Robolectric.buildActivity(MesajlarOku.class, open).setup().get();
        site.waitFor(() -> chat.adapter != null && chat.adapter.getCount() == 1);
        assertEquals("Merhaba", ((CommentItem) chat.messages.get(0)).getMessage());
        // Opening the conversation marks the stored message read on the site.
        assertTrue(site.backend.store.messages.get(0).read);
    }

    @Test
    public void aTextGoesToTheSiteAndLiveToTheOtherAndTheOthersMessageArrives() throws Exception {
        twoMembers();
        // The socket rule's client for tokay fills this list while waitFor polls it, so a list
        // that allows reads during appends is used.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        socket.other("tokay", got);
        MesajlarOku chat = openConversation();

        chat.xmessageText.setText("Nasılsın?");
        chat.sendMesaj.performClick();
        // Both must happen: the site stores the second message, and tokay's socket client last
        // received a "yenimesaj" event.
        site.waitFor(() -> site.backend.store.messages.size() == 2 && !got.isEmpty()
                && got.get(got.size() - 1).optString("kimlik").equals("yenimesaj"));
        Store.Message sent = site.backend.store.messages.get(1);
        assertEquals(derya.id, sent.from);
        assertEquals(tokay.id, sent.to);
        // The stored text is encoded, so it is decoded before comparing.
        assertEquals("Nasılsın?", unnamed.TextHelper.decode(sent.text));
        assertEquals("derya", got.get(got.size() - 1).getString("gonderen"));
        // The sent message is also appended on derya's screen, giving 2 entries.
        assertEquals(2, chat.messages.size());

        // tokay answers: her app posts it to the site and tells derya's app on the socket
        site.backend.store.addMessage(tokay, derya, "İyiyim", null);
        socket.chat.relayed.clear();
        // Acts as tokay's app announcing her new message over the socket; derya's screen must add
        // it as the third entry, with tokay as sender.
        socket.others.get(0).emit("mesajlasma", new JSONObject().put("gonderen", "tokay").put("alan", "derya")
                .put("mesaj", "İyiyim").put("kimlik", "yenimesaj").put("addedImageUrl", "").put("pfoto", ""));
        site.waitFor(() -> chat.messages.size() == 3);
        assertEquals("İyiyim", ((CommentItem) chat.messages.get(2)).getMessage());
        assertEquals("tokay", ((CommentItem) chat.messages.get(2)).getSender());
    }

    @Test
    public void emptyTextIsRefusedAndABlockedMemberRefusesTheMessage() {
        twoMembers();
        MesajlarOku chat = openConversation();
        // The text field is still empty here, so sending is refused with the msjk_5 dialog and the
        // store keeps its single message.
        chat.sendMesaj.performClick();
        assertEquals(chat.getString(R.string.msjk_5), lastDialogMessage());
        assertEquals(1, site.backend.store.messages.size());

        // tokay blocks derya, so the site turns down derya's next message and the screen shows the
        // site's refusal text.
        tokay.blocked.add(derya.id);
        chat.xmessageText.setText("Cevap ver");
        chat.sendMesaj.performClick();
        site.waitFor(() -> "Bu üyeye mesaj gönderemezsiniz.".equals(lastDialogMessage()));
        assertEquals(1, site.backend.store.messages.size());
    }

    @Test
    public void aPhotoFromTheGalleryIsSentWithItsImage() throws Exception {
        twoMembers();
        MesajlarOku chat = openConversation();
        // Granted before the attach tap; the test then expects the source popup and the gallery
        // picker to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chat.imekle.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.galeri_sec_pop_up));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Profil_Photo_Galeri_Intent.class.getName(), pick.getComponent().getClassName());

        // An 8×8 PNG written to the cache dir is what the picker hands back, as an absolute path
        // under "selected_image".
        File photo = new File(chat.getCacheDir(), "secilen.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_image", photo.getAbsolutePath()));
        // The picked image first shows in a preview dialog, and only its positive button sends it.
        assertTrue(chat.previewDialog.isShowing());
        chat.previewDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        site.waitFor(() -> site.backend.store.messages.size() == 2);
        Store.Message sent = site.backend.store.messages.get(1);
        assertTrue(sent.photo.length > 0);
        site.waitFor(() -> kinds(socket.chat.to("tokay")).contains("yenimesaj"));
        // kinds keeps the events' order, so the index of "yenimesaj" in it also indexes the event
        // list, and that event's "addedImageUrl" is read.
        String url = (String) socket.chat.to("tokay").get(kinds(socket.chat.to("tokay")).indexOf("yenimesaj")).data.get("addedImageUrl");
        // The image is served under /resimler/mesajlar/ and named by the stored message id; for
        // example, id 7 gives .../resimler/mesajlar/7.png.
        assertEquals(site.backend.url() + "/resimler/mesajlar/" + sent.id + ".png", url);
        // Downloading that URL must return exactly the bytes the site stored.
        assertArrayEquals(sent.photo, readAll(new java.net.URL(url).openStream()));
    }

    @Test
    public void aLongPressOnTheOthersMessageBlocksOrReportsThem() {
        twoMembers();
        MesajlarOku chat = openConversation();

        // Menu item 2 on tokay's message files a report: the site puts a mail in its outbox that
        // names both members.
        longPressMenu(chat, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> !site.backend.store.outbox.isEmpty());
        assertTrue(site.backend.store.outbox.get(0).text.contains("derya şikayet etti: tokay"));

        // Menu item 1 blocks: derya's blocked list gains tokay and tokay's socket gets an "engel"
        // event, while tokay's own list stays unchanged.
        longPressMenu(chat, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        site.waitFor(() -> derya.blocked.contains(tokay.id) && kinds(socket.chat.to("tokay")).contains("engel"));
        assertFalse(tokay.blocked.contains(derya.id));
    }

    @Test
    public void anUnreadMessageIsCountedAndNoticedAndTheNoticeOpensTheConversation() {
        twoMembers();
        Mesajlar list = Robolectric.buildActivity(Mesajlar.class).setup().get();
        // A detached TextView that the task writes the unread-count text into; the wait below
        // polls it until that text appears.
        TextView menuInfo = new TextView(list);
        new ZalsaBex.MesajKontrolAsync(list, menuInfo).execute();
        site.waitFor(() -> menuInfo.getText().length() > 0);
        // With one unread message, the count string is formatted with "1".
        assertEquals(String.format(list.getString(R.string.yeni_mesaj_sayisi), "1"), menuInfo.getText().toString());

        // Starting the notification service once must post a notice under id 1325200 titled with
        // the sender's name.
        Robolectric.buildService(valvara.MesajlarBildirimServis.class).create().startCommand(0, 1);
        android.app.NotificationManager manager = (android.app.NotificationManager) list.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        site.waitFor(() -> shadowOf(manager).getNotification(1325200) != null);
        android.app.Notification notice = shadowOf(manager).getNotification(1325200);
        assertEquals(String.format(list.getString(R.string.msj_gndrdi), "tokay"), shadowOf(notice).getContentTitle().toString());
        // The notice's pending intent must open the conversation with tokay.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MesajlarOku.class.getName(), open.getComponent().getClassName());
        assertEquals("tokay", open.getStringExtra("kisi"));
    }

    /** Long-presses the first message's bubble and picks the menu item with this id. */
    static void longPressMenu(MesajlarOku chat, int itemId) {
        ListView list = chat.findViewById(R.id.mesajliste);
        // Position 0 is the only message, tokay's "Merhaba", so the menu offered is the one for
        // the other member's message.
        View row = chat.adapter.getView(0, null, list);
        // The long press goes to the bubble layout inside the row, not to the row itself.
        row.findViewById(R.id.mesajokulayout).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static List<Object> kinds(List<backend.ChatSocket.Event> events) {
        List<Object> list = new java.util.ArrayList<>();
        // Values keep the events' order, so a position in the result is also a position in the
        // input list.
        for (backend.ChatSocket.Event e : events) list.add(e.data.get("kimlik"));
        return list;
    }

    static String lastDialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the dialog has no app_dialog_message view,
        // so a caller comparing against a fixed string just keeps waiting.
        if (d == null) return null;
        TextView message = d.findViewById(R.id.app_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at end of stream; the stream is closed here,
        // so the caller must not reuse it.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
