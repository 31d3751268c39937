/*
 * Handles push messages from Google Cloud Messaging on the IntentService worker thread.
 * onHandleIntent copies the message extras into fields and replaces the server's notId when a post
 * or chat screen is on top. It then calls buildNotification, which uses those fields to pick the
 * text and target screen and post a system notification. For a comment on the open post while its
 * drawer is open, the comment is instead inserted into the visible list. The fields are rewritten
 * for each message, so buildNotification must run after onHandleIntent has set them.
 */
package com.pritera.deryaabla;

import ZalsaBex.PaylasimYorumlarAsync;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import welroza.PaylasimOku_Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.UserInfo;
import unnamed.CommentItem;

public class GcmIntentService extends IntentService {

    public NotificationManager notificationManager;
    public PendingIntent pendingIntent;
    public Intent targetIntent;
    /**
     * Ids 2000 and 1000 set this to false. buildNotification resets it, and clears targetIntent,
     * for each message handled by this instance.
     */
    public boolean showNotification = true;
    /**
     * Copies of the current message's extras, overwritten by onHandleIntent for every message and
     * read by buildNotification.
     */
    public String notificationMessage, notificationId, questionOwner, operationId, questionDate, photoUrl, commenterName;
    /**
     * Ids whose notifications are dropped for the user's own posts; onHandleIntent appends the
     * four ids for every message, so entries repeat but contains answers the same.
     */
    public ArrayList<String> allowedIds = new ArrayList<String>();

    public GcmIntentService() {
        super("GcmIntentService");
    }


    /**
     * Asks ActivityManager for the top activity of the most recent task and falls back to
     * MainActivity's name when none is returned or access is refused.
     */
    public String getTopActivityName() {
        ComponentName name = null;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.size() > 0)
                name = taskInfo.get(0).topActivity;
        } catch (SecurityException exc) {
            exc.printStackTrace();
        }
        if (name == null || name.getClassName() == null) {
            return "com.pritera.deryaabla.MainActivity";
        }
        return name.getClassName();
    }

    /**
     * Returns 1 when islemId is in the string set stored under the username plus "paylasimidler"
     * in the app's private preferences, else 0.
     */
    public int isSharedPost(String islemId) {
        UserInfo userInfo = new UserInfo(this);
        String userId = userInfo.username;
        SharedPreferences ayar = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Set<String> gonderiidler = ayar.getStringSet(userId + "paylasimidler", new HashSet<String>());
        if (gonderiidler.contains(islemId)) {
            return 1;
        }
        return 0;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final void buildNotification(String message) {
        showNotification = true;
        targetIntent = null;

        // Skips the message only when both hold: the post is one of the user's own and the id is
        // 1, 2, 6 or 8. Example: an own post with notId "100" still notifies, one with notId "2"
        // does not.
        if (isSharedPost(operationId) != 1 || !allowedIds.contains(notificationId)) {

            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Picks the message text and target screen by notification id
            if (notificationId != null) {
                // notId must be numeric, since parseInt throws on anything else and nothing here
                // catches it. Ids without a case leave targetIntent null.
                switch (Integer.parseInt(notificationId)) {
                    // Ids 1 and 2 both open PaylasimOku for the post, with the extras id, kimlik,
                    // bolge and notification.
                    case 1:
                        Bundle myKisim = new Bundle();
                        myKisim.putString("id", operationId);
                        myKisim.putString("kimlik", notificationId);
                        myKisim.putString("bolge", "genel");
                        myKisim.putString("notification", "1");
                        targetIntent = new Intent(GcmIntentService.this, PaylasimOku.class);
                        targetIntent.putExtras(myKisim);
                        break;
                    case 2:
                        Bundle myUzman = new Bundle();
                        myUzman.putString("id", operationId);
                        myUzman.putString("kimlik", notificationId);
                        myUzman.putString("bolge", "genel");
                        myUzman.putString("notification", "1");
                        targetIntent = new Intent(GcmIntentService.this, PaylasimOku.class);
                        targetIntent.putExtras(myUzman);
                        break;
                    // These ids replace the incoming text with a fixed string resource and open
                    // the matching results screen.
                    case 2024:
                        message = getResources().getString(R.string.palmistry_result_notification_txt);
                        targetIntent = new Intent(GcmIntentService.this, PalmistryFortuneResults.class);
                        break;
                    case 101:
                        message = getResources().getString(R.string.answer_ozel_fal_soru);
                        targetIntent = new Intent(GcmIntentService.this, OzelFalSonuclari.class);
                        break;
                    case 100:
                        message = getResources().getString(R.string.comment_ozel_kahve);
                        targetIntent = new Intent(GcmIntentService.this, OzelFalSonuclari.class);
                        break;
                    case 110:
                        message = getResources().getString(R.string.comment_ozel_tarot);
                        targetIntent = new Intent(GcmIntentService.this, OzelTarotSonuclari.class);
                        break;
                    // In an open chat, builds a CommentItem from the message. When the commenter
                    // equals MesajlarOku's kisi it gets the orange background and highlight 0, the
                    // value of View.VISIBLE; otherwise grey and 8, the value of View.GONE.
                    case 2000:
                        showNotification = false;
                        CommentItem commentItem = new CommentItem();
                        commentItem.setSeen("0");
                        if (commenterName.equals(MesajlarOku.getInstance().kisi)) {
                            commentItem.setBackgroundRes(R.color.portakal);
                            commentItem.setHighlightVisibility(0);
                        } else {
                            commentItem.setBackgroundRes(R.color.acikgri);
                            commentItem.setHighlightVisibility(8);
                        }
                        commentItem.setOwnerName(commenterName);
                        commentItem.setUserName(MesajlarOku.getInstance().kisi);
                        commentItem.setLikeCount("");
                        commentItem.setDate(questionDate);
                        commentItem.setMessage(notificationMessage);
                        break;
                    // For the post on screen no notification is posted; the comment is added to
                    // the list only if the drawer is open.
                    case 1000:
                        showNotification = false;
                        targetIntent = new Intent(GcmIntentService.this, PaylasimOku.class);


                        try {
                            if (getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                if (operationId.equals(PaylasimOku_Fragment.getInstance().postId)) {
                                    if (PaylasimOku_Fragment.getInstance().drawer.isOpened()) {
                                        final CommentItem commentItem2 = new CommentItem();
                                        commentItem2.setMessage(message);
                                        commentItem2.setStatus("0");
                                        commentItem2.setUserName(commenterName);
                                        commentItem2.setTitle("");
                                        commentItem2.setSeen("0");
                                        commentItem2.setActionVisibility(View.INVISIBLE);
                                        commentItem2.setIconRes(2131231052);
                                        commentItem2.setHighlightVisibility(0);
                                        commentItem2.setReplyIconRes(R.drawable.paylasim_yenimesaj);
                                        commentItem2.setBackgroundRes(R.drawable.arka_teky);
                                        commentItem2.setCounter("0");
                                        commentItem2.setPhoneIconRes(R.drawable.paylasim_cep);
                                        commentItem2.setLikeIconRes(R.drawable.paylasim_like);
                                        commentItem2.setLikeCount("0");
                                        commentItem2.setDate(questionDate);
                                        commentItem2.setSubtitle("");
                                        commentItem2.setOwnerName(questionOwner);
                                        commentItem2.setPostId(operationId);
                                        commentItem2.setPhotoUrl(photoUrl);
                                        // The comments list is changed, and the adapter is told
                                        // about it, on the activity's UI thread.
                                        PaylasimYorumlarAsync.getCurrent().activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Inserted at index 0 so the new comment is first in
                                                // the list.
                                                PaylasimYorumlarAsync.getCurrent().CommentItems.add(0, commentItem2);
                                                try {
                                                    PaylasimYorumlarAsync.getCurrent().adapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Plays a sound through the fragment's activity as
                                                // the comment appears.
                                                MediaPlayer mp = MediaPlayer.create(PaylasimOku_Fragment.getInstance().getActivity(), R.raw.notsesyeni);
                                                mp.start();
                                                // Adds one to the displayed comment count, so a
                                                // stored count of "4" shows "Yorumlar 5".
                                                PaylasimOku_Fragment.getInstance().sendButton.setText("Yorumlar " + String.valueOf(Integer.parseInt(PaylasimOku_Fragment.getInstance().currentComment.getCommentCount()) + 1));
                                                Toast toast = Toast.makeText(PaylasimYorumlarAsync.getCurrent().activity, commenterName + " Yorum Yaptı", Toast.LENGTH_SHORT);
                                                // 48 is Gravity.TOP, so the toast appears 20 px
                                                // below the top of the screen.
                                                toast.setGravity(48, 0, 20);
                                                toast.show();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the checks above is printed, and the message then
                            // ends without a notification.
                            e.printStackTrace();
                        }
                        break;
                }
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front
                // instead of stacking another one.
                if (targetIntent != null) {
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                if (showNotification) {
                    // On API 26 and up the channel is created before every post; creating an
                    // existing channel again leaves it in place.
                    String channelId = "derya_abla";
                    if (Build.VERSION.SDK_INT >= 26) {
                        notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId).setContentTitle("Derya abla").setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSound(Uri.parse("android.resource://" + getPackageName() + "/2131886105")).setContentText(message);
                    mBuilder.setSmallIcon(R.drawable.yenipushicon);

                    // Without a target the notification still posts but opens nothing when tapped.
                    if (targetIntent != null) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        // API 31 and later require an explicit mutability flag. Request code 0
                        // with FLAG_UPDATE_CURRENT makes a later message for the same screen
                        // update the extras of the same PendingIntent.
                        pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    mBuilder.setContentIntent(pendingIntent);
                    }
                    // Always id 1, so each new notification replaces the one before it.
                    notificationManager.notify(1, mBuilder.build());
                }
            }
        }
    }

    /**
     * Entry point for each queued message; messages run one at a time off the main thread.
     */
    @Override
    public void onHandleIntent(Intent intent) {


        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        notificationMessage = intent.getExtras().getString("notification_message");
        notificationId = intent.getExtras().getString("notId");
        operationId = intent.getExtras().getString("islemid");

        // The screen on top overrides the server's notId. 1000 then decides the switch branch for
        // a message about the post on screen; 2000 for any message while a chat is open.
        if (getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku") && PaylasimOku_Fragment.getInstance() != null
                && PaylasimOku_Fragment.getInstance().postId.equals(operationId)) {
            notificationId = "1000";
        }

        if (getTopActivityName().equals("com.pritera.deryaabla.MesajlarOku")) {
            notificationId = "2000";
        }

        // These extras are read only by the 1000 and 2000 branches.
        try {
            questionDate = intent.getExtras().getString("derttarih");
            questionOwner = intent.getExtras().getString("dertsahibi");
            photoUrl = intent.getExtras().getString("pfoto");
            commenterName = intent.getExtras().getString("yorumyapan");
        } catch (Exception e) {
            e.printStackTrace();
        }

        allowedIds.add("1");
        allowedIds.add("2");
        allowedIds.add("6");
        allowedIds.add("8");

        // Send-error and deleted notices pass a text built from the extras; regular messages pass
        // notification_message. Other message types post nothing.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                buildNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                buildNotification("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                buildNotification(notificationMessage);
            }
        }
    }
}
