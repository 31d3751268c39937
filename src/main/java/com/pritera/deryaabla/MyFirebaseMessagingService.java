/*
 * Receives Firebase Cloud Messaging data messages, lets the Twilio Voice SDK handle incoming or
 * cancelled call invites, and turns every other payload into a notification, an in-app banner or a
 * live screen update. onMessageReceived copies the payload keys into instance fields. It may
 * rewrite the type when the open post screen is the message's target, and it then calls
 * showNotification only if the system allows notifications for the app. showNotification switches
 * on the type string to pick the text, notification id, icon, sound, target activity and extras,
 * and whether to post. It then creates the single channel, builds the notification and posts it
 * when an intent exists and shouldShow is still true. Screen-dependent choices rest on
 * getTopActivityName, and token refreshes are announced with a local broadcast.
 */
package com.pritera.deryaabla;

import ZalsaBex.PaylasimYorumlarAsync;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;
import com.twilio.voice.MessageListener;
import com.twilio.voice.Voice;

import fallar.AnlikFal;
import fallar.Canli_Fal;
import fallar.Canli_Fal_Bak;
import fallar.IncomingCallNotificationService;
import fallar.Katina_Giris;
import fallar.OzelTarotFali;
import fallar.Ozel_Ask_Fali;
import fallar.Ozel_Fal;
import fallar.Ozel_Katina_Fali_Sonuclari;
import fallar.Sesli_Ozel_Fal;

import welroza.PaylasimOku_Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CommentItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NotificationPrefs;
import unnamed.UserInfo;

/**
 * All per-message state lives in the public fields below, and the fields belong to the object. Any
 * value that a message does not supply, or that a switch case does not assign, keeps whatever an
 * earlier message handled by this same instance left in it.
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIdService {

       /**
        * Activity intent chosen by the switch case. When it is null after the switch, nothing is
        * built or posted, whatever shouldShow says.
        */
       public Intent targetIntent;
       /**
        * Wraps targetIntent with notifyId as the request code and becomes the notification's
        * content intent.
        */
       public PendingIntent pendingIntent;
       public NotificationManager notificationManager;

       /**
        * Copied from the "notId" payload key and used as the switch key in showNotification.
        * onMessageReceived can overwrite it with "1000" while the target post is open.
        */
       public String notificationType;
       /**
        * Read only by case "2". When it is null, the inner subtype switch is skipped and the plain
        * comment text is kept.
        */
       public String notificationSubtype;
       /**
        * Copied from "islemid". Depending on the case it is the post id, an argument to a format
        * string, the numeric notification id (case "174"), or the product key that case "113"
        * switches on.
        */
       public String actionId;
       /**
        * Raw payload map. Cases "1787" and "bilgi" read extra keys ("title", "cikis") from it
        * directly.
        */
       public Map messageData;
       /**
        * Scratch text that the comment-style cases compose first and then copy into messageText.
        */
       public String contentText="";
       /**
        * Starts as the payload's "notification_message", and most cases replace it with the final
        * text. This is the body of the posted notification and of any banner.
        */
       public String messageText="";
       /**
        * Colour passed to PaylasimOku_Fragment banners.
        */
       public int notificationColor;
       /**
        * Used both as the id passed to notify and as the PendingIntent request code. Posting with
        * an id already in the tray replaces that entry. Cases that do not assign it, such as
        * "173", "175" and "176", reuse the value from the previous message.
        */
       public int notifyId=1;
       /**
        * Drawable for the status-bar icon. onMessageReceived resets it only when the payload has
        * "islemid", and cases such as "2000" or "1000" swap it.
        */
       public int smallIcon=R.drawable.enyenipushicon2;
       /**
        * From "ikinciresim". Case "201" maps "1" to "5" onto the y_emoji drawables.
        */
       public String secondImage="";
       public String title="Derya Abla";
       /**
        * From "pfoto" and passed to banners. Case "bilgi" reuses it as the popup subtype, setting
        * it to "1" when "cikis" is "1".
        */
       public String profilePhoto;
       /**
        * From "yorumyapan". Checked against the muted "mesajidler" set and compared with the
        * logged-in username in cases "2000" and "1000".
        */
       public String commenter;
       public String secondId;
       /**
        * From "ekveri". It is the amount shown by cases "1779" to "1781", the title for "bilgi"
        * (with an empty value replaced by myfb_1), and a key for the comment-item background in
        * case "1000".
        */
       public String extraData;
       /**
        * From "dertsahibi". It is the name shown in several texts, the chat partner in case
        * "2000", and the person typing in case "3000".
        */
       public String troubleOwner;
       public String troubleDate;
       /**
        * Created once per instance and filled by many cases. A key put by one message stays in the
        * bundle for later messages unless a later case puts the same key again; for example,
        * "thefragment" from case "901" is never removed.
        */
       public Bundle extras = new Bundle();
       public String bigIcon="";
       /**
        * Raw resource id of the notification sound. onMessageReceived resets it to arabicnotson
        * for each message, and cases may switch it to sonnot.
        */
       public int soundResId;
       public boolean forceShow;
       /**
        * Final gate on posting. It is reset to true per message, may be cleared by the mute
        * checks, and is then set or cleared again by the chosen case.
        */
       public boolean shouldShow = true;
       /**
        * Types that keep their own handling even when the open post screen shows the message's
        * post. Every other type is rerouted to "1000" in onMessageReceived.
        */
       public ArrayList<String> inAppTypes = new ArrayList<>();
       public ArrayList<String> silentTypes = new ArrayList<>();

      /**
       * Returns 1 when onComing is stored in the string set saved under the current username
       * followed by whichArray, and 0 otherwise. For user "u1" and "paylasimidler", the key read
       * is "u1paylasimidler". A missing key reads as the empty default set, so the result is 0.
       */
      public int isInPrefSet(String onComing,String whichArray){
             int result=0;
             String userIdentity=new UserInfo(this).username;;
             // The preferences file is named after the package, so it is the same file
             // isInMessageBlockSet reads through the application context.
             SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

             Set<String> searchSet = prefs.getStringSet(userIdentity+whichArray, new HashSet<String>());
             if(searchSet.contains(onComing)){
                  result=1;
             }

             return result;
       }

       /**
        * Same membership test as isInPrefSet, but the key suffix is fixed to
        * "mesajbildirimkontrol". Case "2000" uses it to suppress chat notifications from a sender
        * stored in that set.
        */
       public int isInMessageBlockSet(String onComing){
             int result=0;
             String userIdentity=new UserInfo(this).username;
             String pack=getPackageName();
             SharedPreferences prefs = getApplicationContext().getSharedPreferences(pack, MODE_PRIVATE);

             Set<String> searchSet = prefs.getStringSet(userIdentity+"mesajbildirimkontrol", new HashSet<String>());
             if(searchSet.contains(onComing)){
                  result=1;
             }

             return result;
       }

       /**
        * Consumes the fields set by onMessageReceived, so it must run after them. It applies the
        * two mute sets, then lets the type's case override shouldShow and set id, text, sound,
        * icon and target intent. Finally it (re)creates the channel, builds the notification and
        * posts it. Cases that assign shouldShow = true override the mute checks. Cases that only
        * clear it, or leave it alone, keep the mute result. Screen updates such as banners happen
        * inside the cases, before the posting decision.
        */
       @SuppressLint("UnspecifiedImmutableFlag")
       @TargetApi(Build.VERSION_CODES.O)
       public final void showNotification() {


             // A post id saved in the user's "paylasimidler" set mutes this message's notification
             // unless the case below sets shouldShow back to true.
             if(isInPrefSet(actionId,"paylasimidler")==1){
                  shouldShow=false;
             }
             // The same muting, keyed on the commenter's name in the user's "mesajidler" set.
             if(isInPrefSet(commenter,"mesajidler")==1){
                  shouldShow=false;
             }

           notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
             // When the payload had no "notId", everything below is skipped, including channel
             // creation and posting. A type with no matching case leaves the fields as they were.
             if (notificationType != null) {

             switch (notificationType){
                  case "901":
                       // Unlike most cases, this one uses sonnot and opens MainActivity with
                       // extras that name the "arkadaslar" fragment.
                       notifyId=901;
                       soundResId=R.raw.sonnot;
                       targetIntent = new Intent(this, MainActivity.class);
                       messageText=getResources().getString(R.string.myfb_7);
                       shouldShow=true;
                       extras.putString("id",actionId);
                       extras.putString("kimlik",notificationType);
                       extras.putString("bolge","genel");
                       extras.putString("notification","0");
                       extras.putString("thefragment","arkadaslar");
                       targetIntent.putExtras(extras);
                       break;
                  case "1539":
                       shouldShow=true;
                       // Ids 5 are shared with cases "150", "151" and "153", so each of these
                       // replaces the other's tray entry.
                       notifyId = 5;
                       forceShow=true;
                       targetIntent = new Intent(this, Sesli_Ozel_Fal.class);
                       // actionId fills the format argument of myfb_9.
                       messageText=String.format(getResources().getString(R.string.myfb_9),actionId);
                       break;
                  case "1759":
                       notifyId = 88;
                       messageText= String.format(getResources().getString(R.string.myfb_26),actionId);
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, MainActivity.class);
                       // The refreshPending flag is set only on a live MainActivity instance, and
                       // any failure is only logged, so the notification is still posted.
                       try {
                            if(MainActivity.getInstance()!=null)
                            MainActivity.getInstance().refreshPending=true;
                       } catch (Exception e) {
                            e.printStackTrace();
                       }
                       break;
                  case "1769":
                       // The id equals the type number, 1769, and the same value is sent to Magaza
                       // as the "notid" extra.
                       notifyId =  Integer.parseInt("1769");
                       messageText= String.format(getResources().getString(R.string.myfb_27),actionId);
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Magaza.class);
                       targetIntent.putExtra("notid","1769");
                       break;
                  case  "1779":
                       notifyId =  Integer.parseInt("1779");
                       // Built by plain concatenation. With actionId "3" and extraData "50", the
                       // text is "3 Özel Fal daha baktırın 50 Kredi Kazanın!". A null part appears
                       // as "null".
                       messageText = actionId+" Özel Fal daha baktırın "+extraData+" Kredi Kazanın!";
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Ozel_Fal.class);
                       targetIntent.putExtra("notid","1779");
                       break;
                  case  "1780":
                       notifyId =  Integer.parseInt("1780");
                       messageText = actionId+" Canlı Fal daha baktırın "+extraData+" Kredi Kazanın!";
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Canli_Fal.class);
                       targetIntent.putExtra("notid","1780");
                       break;
                  case  "1781":
                       notifyId =  Integer.parseInt("1781");
                       messageText = actionId+" Sesli Fal daha baktırın "+extraData+" Kredi Kazanın!";
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Sesli_Ozel_Fal.class);
                       targetIntent.putExtra("notid","1781");
                       break;
                  case "1782":
                       notifyId =  Integer.parseInt("1782");
                       messageText = getResources().getString(R.string.myfb_28);
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Magaza.class);
                       targetIntent.putExtra("notid","1782");
                       // Only this case asks Magaza for "carkcevir".
                       targetIntent.putExtra("carkcevir",true);
                       break;
                  case "1787":
                       try {
                            // A payload without "title" throws, the exception is logged, and title
                            // keeps its earlier value.
                            title=messageData.get("title").toString();
                       } catch (Exception err){
                            err.printStackTrace();
                       }
                       // Uses id and "notid" 1782, so it replaces a case "1782" notification. The
                       // unmodified payload text goes out as the "mesaj" extra and as the body.
                       notifyId =  Integer.parseInt("1782");
                       forceShow=true;
                       shouldShow=true;
                       targetIntent = new Intent(this, Magaza.class);
                       targetIntent.putExtra("notid","1782");
                       targetIntent.putExtra("mesaj",messageText);
                       break;
                  // shouldShow ends false on every path of this case, so a type "1" message can
                  // only appear as a banner on the post screen.
                  case "1" :
                       soundResId=R.raw.sonnot;
                       notificationColor = getResources().getColor(R.color.besyildiz);
                       extras.putString("id",actionId);
                       extras.putString("kimlik",notificationType);
                       extras.putString("bolge","genel");
                       extras.putString("notification","1");
                       // Texts longer than 30 characters are cut to their first 30 plus "...". A
                       // 45-character comment shows characters 0 to 29 followed by the ellipsis,
                       // while a 30-character one is shown whole.
                       if(messageText.length()>30){
                            messageText=commenter+" paylaşımınıza Yorum Yaptı \""+messageText.substring(0,30)+"...\"";
                      }else{
                            messageText=commenter+" paylaşımınıza Yorum Yaptı \" "+messageText+"\"";
                      }
                       targetIntent = new Intent(this, PaylasimOku.class);
                            // Compares the fully qualified class name of the top activity. An
                            // empty name from getTopActivityName never matches.
                            if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                 shouldShow=false;
                                 try {
                                      // The fifth argument is a drawable id, with 0 meaning no
                                      // icon. The call is guarded because the fragment instance
                                      // may be absent.
                                      PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,0,5);
                                 } catch (Exception err){
                                      err.printStackTrace();
                                 }
                            }
                       shouldShow=false;
                       targetIntent.putExtras(extras);
                       break;
                   case "2" :

                        soundResId=R.raw.sonnot;
                        notifyId = 1;
                        notificationColor = getResources().getColor(R.color.acikportakal);
                        // Same 30-character cut as case "1", but the result goes to contentText so
                        // that the subtype switch can still replace it.
                        if(messageText.length()>30){
                            contentText=commenter+" İlgili Paylaşıma Yorum Yaptı \""+messageText.substring(0,30)+"...\"";
                       }else{
                            contentText=commenter+" İlgili Paylaşıma Yorum Yaptı \""+messageText+"\"";
                       }
                        // Subtypes "1010" and "1020" swap both the colour and the text. Any other
                        // value keeps the comment text built above.
                        if(notificationSubtype!=null){
                             switch (notificationSubtype){
                                  case "1010":
                                       notificationColor=getResources().getColor(R.color.ikiyildiz);
                                       contentText= troubleOwner+"-> "+commenter+"'? ilgili Paylaşıma Çağırdı";
                                       break;
                                  case "1020":
                                       notificationColor=getResources().getColor(R.color.ucyildiz);
                                       contentText= String.format(getResources().getString(R.string.myfb_10),troubleOwner);
                                       break;
                             }
                        }
                        messageText=contentText;
                       // On the post screen the text goes to a banner. Elsewhere the notification
                       // is posted unless the block checks above muted the post or the commenter.
                       if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                           shouldShow=false;
                                 try {
                                      PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,0,5);
                                 } catch (Exception err){
                                      err.printStackTrace();
                                 }
                           }
                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                       extras.putString("notification","1");
                        targetIntent = new Intent(this, PaylasimOku.class);
                        targetIntent.putExtras(extras);
                         break;
                    case "22":
                        soundResId=R.raw.sonnot;
                        notifyId = 1;
                        notificationColor = getResources().getColor(R.color.acikyesil);
                        contentText=String.format(getResources().getString(R.string.myfb_11),commenter);
                        messageText=contentText;
                        // On the post screen, the banner appears only when a different post is
                        // open. When the open post is this one, neither a banner nor a
                        // notification is shown.
                        if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                            shouldShow=false;
                                 try {
                                      if(!PaylasimOku_Fragment.getInstance().postId.equals(actionId)){
                                            PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,R.drawable.mention,5);
                                      }
                                 } catch (Exception err){
                                      err.printStackTrace();
                                 }
                       }
                        else{
                            // Away from the post screen, this overrides the mute checks at the top
                            // of the method.
                            shouldShow=true;
                        }
                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                        extras.putString("notification","1");
                        targetIntent = new Intent(this, PaylasimOku.class);
                        targetIntent.putExtras(extras);
                        break;
                    case "23":
                        soundResId=R.raw.sonnot;
                        notifyId = 1;
                        notificationColor = getResources().getColor(R.color.acikyesil);
                        contentText=String.format(getResources().getString(R.string.myfb_12),commenter);
                        shouldShow=true;
                        try {
                             // Called regardless of which screen is on top, and before messageText
                             // is replaced. The banner therefore carries the raw payload text
                             // while the notification carries the myfb_12 text. A missing fragment
                             // instance only logs an exception.
                             PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,R.drawable.mention,5);
                       } catch (Exception err){
                             err.printStackTrace();
                       }
                        messageText=contentText;
                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                        extras.putString("notification","0");
                        targetIntent = new Intent(this, PaylasimOku.class);
                        targetIntent.putExtras(extras);
                        break;
                    case "1010":
                         // Never posted: the call is shown only as a banner, and only when the
                         // post screen is on top.
                         shouldShow=false;
                        smallIcon=R.drawable.cagir;
                        notificationColor = getResources().getColor(R.color.acikgri);
                        contentText=String.format(getResources().getString(R.string.myfb_6),troubleOwner);
                        messageText=contentText;
                        if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                 try {
                                      PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,0,5);
                                 } catch (Exception err){
                                      err.printStackTrace();
                                 }
                       }
                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                        extras.putString("notification","1");
                        targetIntent = new Intent(this, PaylasimOku.class);
                        targetIntent.putExtras(extras);
                        break;
                    case "2000":
                         // This case never sets shouldShow to true, so the mute checks, the
                         // chat-screen check and the conditions below all have to let the message
                         // through.
                         smallIcon = R.drawable.yenipushiconmesaj;
                         // No notification while either chat screen is in front.
                         if(getTopActivityName().equals("com.pritera.deryaabla.MesajlarOku") || getTopActivityName().equals("com.pritera.deryaabla.Mesajlar")){
                               shouldShow=false;
                         }
                         // Only a message whose "yorumyapan" equals the logged-in username can be
                         // posted. Everything else takes the else branch and is suppressed.
                         if(commenter.equals(new UserInfo(getApplicationContext()).username)){
                              extras.putString("kisi",troubleOwner);
                              extras.putString("kimlik",notificationType);
                              extras.putString("bolge","genel");
                              extras.putString("notification","1");
                              notifyId=2;
                              forceShow=true;
                              targetIntent = new Intent(this, MesajlarOku.class);
                              targetIntent.putExtras(extras);
                              messageText=String.format(getResources().getString(R.string.myfb_32),troubleOwner);
                              soundResId=R.raw.sonnot;
                              // Leaving the switch here keeps shouldShow as it is. The
                              // notification posts only when the "mesajbildirimleri" preference is
                              // "1" and the chat partner is not in the message block set.
                              // Otherwise the next line clears shouldShow.
                              if(new NotificationPrefs(getApplicationContext(),"mesajbildirimleri").value.equals("1") && isInMessageBlockSet(troubleOwner)!=1){
                                   break;
                              }
                              shouldShow=false;
                         }
                         else{
                              shouldShow=false;
                         }
                         break;
                    case "3000":
                         shouldShow=false;
                         // The post id is compared only when the fragment instance exists.
                         if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku") && PaylasimOku_Fragment.getInstance()!=null && (PaylasimOku_Fragment.getInstance().postId.equals(actionId))) {
                              try {
                                   PaylasimOku_Fragment.getInstance().showTypingIndicator(troubleOwner);
                              } catch (Exception err) {
                                   err.printStackTrace();
                              }
                         }
                         //Mesaj Yaziyor. Ekran PaylasimOku ekrani ise buna uygun olan ekrandaki sembole islem yap.
                         break;
                    case "301":
                         shouldShow=false;
                         // The typing indicator is shown only when the open chat is with the
                         // message's sender. The instance and its kisi are checked before use.
                         if(getTopActivityName().equals("com.pritera.deryaabla.MesajlarOku") && MesajlarOku.getInstance()!=null && (MesajlarOku.getInstance().kisi.equals(commenter))) {
                              try {
                                   MesajlarOku.getInstance().showTyping();
                              } catch (Exception err) {
                                   err.printStackTrace();
                              }
                         }
                         break;
                    case "302":
                         shouldShow=false;
                         // Same sender check as case "301", but it marks the open chat as read.
                         if(getTopActivityName().equals("com.pritera.deryaabla.MesajlarOku") && MesajlarOku.getInstance()!=null && (MesajlarOku.getInstance().kisi.equals(commenter))) {
                              try {
                                   MesajlarOku.getInstance().markAllRead();
                              } catch (Exception err) {
                                   err.printStackTrace();
                              }
                         }
                         break;
                    case "999":
                         // No targetIntent is set here, so a notification can post only if one is
                         // left over from an earlier message on this instance.
                         soundResId=R.raw.sonnot;
                         if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                             try {
                                                  // onMessageReceived is called off the main thread,
                                                  // so view changes are posted to the UI thread
                                                  // through the fragment's activity.
                                                  PaylasimOku_Fragment.getInstance().getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                            PaylasimOku_Fragment.getInstance().refreshView();
                                                       }
                                                  });
                                             } catch (Exception err){
                                                  err.printStackTrace();
                                             }
                           // The break inside the if ends the case, so the chat-screen branch
                           // below runs only when the post screen is not on top.
                           break;
                        }
                         if(getTopActivityName().equals("com.pritera.deryaabla.MesajlarOku")){
                              // getInstance is not null-checked here, unlike cases "301" and
                              // "302", so an absent instance throws out of the method.
                              MesajlarOku.getInstance().runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                       MesajlarOku.getInstance().showBlockedDialog();
                                                  }
                                             });
                         }
                        break;
                      case "1000":
                           //Yorumlara Eklendi Bildirimi
                           smallIcon = R.drawable.forum;
                           // The intent is set even though shouldShow is cleared only for the
                           // open-post path. A rerouted message reaches this case with shouldShow
                           // already false.
                           targetIntent = new Intent(this, PaylasimOku.class);
                           try{
                                if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                     // Acts only when the open post is the message's post and the
                                     // comment came from someone other than the logged-in user.
                                     if(actionId.equals(PaylasimOku_Fragment.getInstance().postId) && !new UserInfo(getApplicationContext()).username.equals(commenter)){
                                          shouldShow=false;

                                          if(PaylasimOku_Fragment.getInstance().drawer.isOpened()){
                                             // The live comment update happens only when the
                                             // comment drawer is open and the current
                                             // PaylasimYorumlarAsync reports tamam.
                                             if(PaylasimYorumlarAsync.getCurrent().tamam){
                                                  CommentItem item=new CommentItem();
                                                  item.setMessage(messageText);
                                                  item.setLikes("0");
                                                  item.setUsername(commenter);
                                                  item.setUserId(secondId);
                                                  item.setAction("Be?en ");

                                                  if(extraData.equals("red")){
                                                       item.setBackground(R.drawable.arka_deryaabla);
                                                  }
                                                  else if(extraData.equals("#e3e3e3")){
                                                       item.setBackground(R.drawable.arka_teky);
                                                  }
                                                  else if(extraData.equals("#F8F8F8")){
                                                       item.setBackground(R.drawable.arka_iki);
                                                  }
                                                  else if(extraData.equals("#C2FED5")){
                                                       item.setBackground(R.drawable.arka_uc);
                                                  }
                                                  else if(extraData.equals("pink")){
                                                       item.setBackground(R.drawable.arka_dort);
                                                  }
                                                  else if(extraData.equals("yellow")){
                                                       item.setBackground(R.drawable.arka_bes);
                                                  }
                                                  else{
                                                       item.setBackground(R.drawable.arka_teky);
                                                  }

                                                  item.setType(4);
                                                  item.setIconRes(R.drawable.baseline_comment_black_48);
                                                  item.setVisibility(0);

                                                  item.setBadge(R.drawable.paylasim_yenimesaj);
                                                  item.setCountText("0");

                                                  item.setAvatar(R.drawable.paylasim_cep);
                                                  item.setLikeIcon(R.drawable.paylasim_like);
                                                  item.setLikeCount("0");

                                                  item.setPhoto(troubleDate);
                                                  item.setSubtitle("");
                                                  item.setTitle(troubleOwner);
                                                  item.setPostId(actionId);
                                                  item.setProfilePhoto(profilePhoto);


                                                  // The "yorumses" preference set to "1" turns on an
                                                  // audible tick for each live comment.
                                                  NotificationPrefs prefs_ses=new NotificationPrefs(getApplicationContext(),"yorumses");
                                                  if(prefs_ses.value.equals("1")){
                                                       try {
                                                            // MediaPlayer.create returns null when it cannot
                                                            // prepare the resource. The resulting
                                                            // NullPointerException is not an
                                                            // IllegalStateException, so it escapes to the outer
                                                            // catch and the UI update below is skipped.
                                                            MediaPlayer ringtone=MediaPlayer.create(getApplicationContext(), R.raw.notses);
                                                            ringtone.start();
                                                            //Yorum bildirimi sesi oynat.
                                                       }
                                                       catch (IllegalStateException ex){
                                                            ex.printStackTrace();
                                                       }
                                                  }

                                                  PaylasimOku_Fragment.getInstance().getActivity().runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                            // Adds one to the count shown by the current
                                                            // comment. For example, getCount() "4" makes the
                                                            // button read "Yorumlar 5". A non-numeric count
                                                            // throws inside the runnable.
                                                            PaylasimOku_Fragment.getInstance().sendButton.setText("Yorumlar "+String.valueOf(Integer.parseInt(PaylasimOku_Fragment.getInstance().currentComment.getCount())+1));
                                                            Toast mToast= Toast.makeText(PaylasimYorumlarAsync.getCurrent().activity,commenter+" Yorum Yapt?", Toast.LENGTH_SHORT);
                                                            mToast.setGravity(Gravity.TOP|Gravity.TOP, 0, 50);
                                                            mToast.show();
                                                            // Scrolls to the top only on the first page, where
                                                            // the newest comments are.
                                                            if(PaylasimYorumlarAsync.getCurrent().page==1){
                                                                 PaylasimYorumlarAsync.getCurrent().listView.smoothScrollToPosition(0);
                                                            }
                                                       }
                                                  });
                                             }
                                          }



                                     }
                                }
                           } catch (Exception err){
                           err.printStackTrace();
                          }
                           break;
                          case "201":
                          // Emoji reactions never post a notification; they only show a banner on
                          // the post screen.
                          shouldShow=false;
                         if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                              notificationColor = getResources().getColor(R.color.acikyesil);
                              int rsrc=0;

                                   // Values "1" to "5" select y_emoji1 to y_emoji5. Anything else
                                   // leaves rsrc at 0, and the banner then shows no icon.
                                   switch(secondImage){
                                        case "1":
                                          rsrc=R.drawable.y_emoji1;
                                          break;
                                        case "2":
                                          rsrc=R.drawable.y_emoji2;
                                          break;
                                        case "3":
                                          rsrc=R.drawable.y_emoji3;
                                          break;
                                        case "4":
                                          rsrc=R.drawable.y_emoji4;
                                          break;
                                        case "5":
                                          rsrc=R.drawable.y_emoji5;
                                          break;
                                   }
                                   try {
                                        messageText=commenter+" ilgili yorumunuza bir emoji gönderdi \n '"+messageText+"'";
                                        // The last argument is 7 here and in case "203", against 5
                                        // for the other banners.
                                        PaylasimOku_Fragment.getInstance().showBanner(messageText, actionId, profilePhoto, notificationColor, rsrc, 7);
                                   } catch (Exception err) {
                                        err.printStackTrace();
                                   }
                         }

                         break;
                          // This case and "202" build the same reply text with the same
                          // 30-character cut. Neither sets shouldShow to true, so the mute checks
                          // still apply away from the post screen.
                          case "1020":

                         smallIcon = R.drawable.forum;
                         notificationColor = getResources().getColor(R.color.besyildiz);

                         if(messageText.length()>30){
                              contentText=troubleOwner+" Bir Yorumunuza Cevap Yazdı \""+messageText.substring(0,30)+"...\"";
                         }else{
                              contentText=troubleOwner+" Bir Yorumunuza Cevap Yazdı \""+messageText+"\" ";
                         }


                         messageText=contentText;
                         if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                 shouldShow=false;
                                 try {
                                      PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,0,5);
                                 } catch (Exception err){
                                      err.printStackTrace();
                                 }
                       }

                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                        extras.putString("notification","1");

                         targetIntent = new Intent(this, PaylasimOku.class);
                         targetIntent.putExtras(extras);
                         break;
                        case "202":
                             smallIcon = R.drawable.forum;
                             notificationColor = getResources().getColor(R.color.besyildiz);

                             if(messageText.length()>30){
                                  contentText=troubleOwner+" Bir Yorumunuza Cevap Yazdı \""+messageText.substring(0,30)+"...\"";
                             }else{
                                  contentText=troubleOwner+" Bir Yorumunuza Cevap Yazdı \""+messageText+"\" ";
                             }

                             messageText=contentText;
                             if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                  shouldShow=false;
                                       try {
                                            PaylasimOku_Fragment.getInstance().showBanner(messageText,actionId,profilePhoto,notificationColor,0,5);
                                       } catch (Exception err){
                                            err.printStackTrace();
                                       }
                             }

                             extras.putString("id",actionId);
                             extras.putString("kimlik",notificationType);
                             extras.putString("bolge","genel");
                             extras.putString("notification","1");

                             targetIntent = new Intent(this, PaylasimOku.class);
                             targetIntent.putExtras(extras);
                             break;
                         case "203":
                              //Yorum ekrandayken begendikleri oldu.
                              shouldShow=false;
                              // Like notifications appear only as a banner on the post screen, and
                              // shouldShow is always false.
                              notificationColor = getResources().getColor(R.color.portakal);
                              if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                                   try {
                                        messageText=commenter+" bir yorumunuzu beğendi \n '"+messageText+"'";
                                        PaylasimOku_Fragment.getInstance().showBanner(messageText, actionId, profilePhoto, notificationColor, 0, 7);
                                   } catch (Exception err) {
                                        err.printStackTrace();
                                   }
                              }
                              break;
                         case "100":
                        // Cases "100" and "101" share id 31, so a newer result replaces the older
                        // one in the tray.
                        notifyId=31;
                        shouldShow=true;
                        forceShow=true;
                        messageText=getResources().getString(R.string.myfb_21);
                        targetIntent = new Intent(this, OzelFalSonuclari.class);
                        break;
                         case "101":
                             notifyId=31;
                             forceShow=true;
                             shouldShow=true;
                             messageText=getResources().getString(R.string.myfb_23);
                             targetIntent = new Intent(this, OzelFalSonuclari.class);
                             break;
                        case "110":
                        notifyId=33;
                        forceShow=true;
                        shouldShow=true;
                        messageText=getResources().getString(R.string.myfb_24);
                        targetIntent = new Intent(this, OzelTarotSonuclari.class);
                        break;
                   case "112":
                        notifyId=35;
                        forceShow=true;
                        messageText=getResources().getString(R.string.myfb_30);
                        shouldShow=true;
                        targetIntent = new Intent(this, OzelYildizSonuclari.class);
                        break;
                   case "102":
                        // Shares id 101 with the "ozelfal" branch of case "113".
                        notifyId=101;
                        messageText=String.format(getResources().getString(R.string.myfb_25),troubleOwner);
                        forceShow=true;
                        shouldShow=true;
                        targetIntent = new Intent(this, Ozel_Fal.class);
                        break;
                   case "150":
                        notifyId=5;
                        shouldShow=true;
                        targetIntent = new Intent(this, Canli_Fal_Bak.class);
                        // getTopActivityName returns the fully qualified class name, which for
                        // Canli_Fal_Bak is in the fallar package. On that screen the text is
                        // appended to the open chat instead of being posted.
                        if(getTopActivityName().equals("fallar.Canli_Fal_Bak")){
                            shouldShow=false;
                            try {
                                 Canli_Fal_Bak.getInstance().addMessage(messageText,true);
                            } catch (Exception err){
                                 err.printStackTrace();
                            }
                        }
                        break;
                   case "151":
                        notifyId=5;
                        shouldShow=true;
                        forceShow=true;
                        targetIntent = new Intent(this, Canli_Fal_Bak.class);
                        if(getTopActivityName().equals("fallar.Canli_Fal_Bak")){
                             shouldShow=false;
                             try {
                                  Canli_Fal_Bak.getInstance().showJoinedStatus();
                             } catch (Exception err){
                                  err.printStackTrace();
                             }
                        }
                        break;
                   case "152":
                        targetIntent = new Intent(this, Canli_Fal_Bak.class);
                        // Typing status is never posted and only reaches an open Canli_Fal_Bak
                        // screen.
                        shouldShow=false;
                        if(getTopActivityName().equals("fallar.Canli_Fal_Bak")){
                             try {
                                  Canli_Fal_Bak.getInstance().showTypingStatus();
                             } catch (Exception err){
                                  err.printStackTrace();
                             }
                        }
                        break;
                   case "153":
                        notifyId=5;
                        shouldShow=true;
                        forceShow=true;
                        targetIntent = new Intent(this, Canli_Fal.class);
                        messageText=String.format(getResources().getString(R.string.myfb_8),actionId);
                        break;
                    case "120":
                        notifyId=34;
                        messageText=getResources().getString(R.string.myfb_29);
                        forceShow=true;
                        shouldShow=true;
                        targetIntent = new Intent(this, OzelRuyaYorumlari.class);
                        break;
                    case "121":
                        notifyId=36;
                        forceShow=true;
                        shouldShow=true;
                        messageText=getResources().getString(R.string.myfb_31);
                        targetIntent = new Intent(this, OzelAskSonuclari.class);
                        break;
                    case "400":
                        shouldShow=true;
                        forceShow=true;
                        notifyId=400;
                        messageText=getResources().getString(R.string.myfb_22);
                        // FalSonuclari receives "id" set to "1" rather than the payload's
                        // actionId.
                        extras.putString("id","1");
                        targetIntent = new Intent(this, FalSonuclari.class);
                        targetIntent.putExtras(extras);
                        break;
                   case "174":
                           soundResId = R.raw.sonnot;
                           // Each post gets its own tray entry because the id is the numeric post
                           // id: "8123" gives id 8123. A non-numeric islemid throws
                           // NumberFormatException out of the method, and nothing is posted.
                           notifyId= Integer.parseInt(actionId);
                                targetIntent = new Intent(this, PaylasimOku.class);
                                messageText = getResources().getString(R.string.myfb_3);
                                shouldShow=true;
                                extras.putString("id", actionId);
                                extras.putString("kimlik", notificationType);
                                extras.putString("bolge", "genel");
                                extras.putString("notification", "0");
                                targetIntent.putExtras(extras);
                       break;
                   case "113":
                        shouldShow=true;
                        Class classs=null;
                        // actionId picks the screen, text and id. "ozelruyaistihare" and
                        // "ozelruyanormal" share text and id 105.
                        switch (actionId){
                             case "ozelfal":
                                  messageText=getResources().getString(R.string.myfb_13);
                                  classs=Ozel_Fal.class;
                                  notifyId=101;
                                  break;
                             case "ozeltarot":
                                  messageText=getResources().getString(R.string.myfb_15);
                                  classs=OzelTarotFali.class;
                                  notifyId=102;
                                  break;
                             case "ozelyildiz":
                                  messageText=getResources().getString(R.string.myfb_16);
                                  classs=Ozel_Yildizname.class;
                                  notifyId=103;
                                  break;
                             case "ozelask":
                                  messageText=getResources().getString(R.string.myfb_17);
                                  classs=Ozel_Ask_Fali.class;
                                  notifyId=104;

                                  break;
                             case "ozelruyaistihare":
                                  messageText=getResources().getString(R.string.myfb_18);
                                  classs=Ozel_Ruya_Form.class;
                                  notifyId=105;
                                  break;
                             case "ozelkatina":
                                  messageText=getResources().getString(R.string.ozel_kt_hesaba_kredi);
                                  classs=Katina_Giris.class;
                                  notifyId=8932;
                                  break;
                             case "ozelruyanormal":
                                  messageText=getResources().getString(R.string.myfb_18);
                                  classs=Ozel_Ruya_Form.class;
                                  notifyId=105;
                                  break;
                             case "canlifal":
                                  messageText=getResources().getString(R.string.myfb_19);
                                  classs=Canli_Fal.class;
                                  notifyId=106;
                                  break;
                             case "seslifal":
                                  messageText=getResources().getString(R.string.myfb_14);
                                  classs=Sesli_Ozel_Fal.class;
                                  notifyId=171;
                                  break;
                             case "anlikfal":
                                  messageText=getResources().getString(R.string.myfb_20);
                                  classs=AnlikFal.class;
                                  notifyId=107;
                                  break;
                             // An unknown product key leaves classs null. targetIntent then
                             // becomes null below, so nothing is posted for this message.
                             default:
                                  messageText="";
                                  break;
                        }
                        forceShow=true;
                        // The intent is built from the application context, unlike the other
                        // cases, which use the service.
                        targetIntent = classs != null ? new Intent(getApplicationContext(), classs) : null;
                        break;
                    case "1881":
                         notifyId=1881;
                         forceShow=true;
                         shouldShow=true;
                         messageText = getResources().getString(R.string.ozel_kt_bildirim);
                         targetIntent = new Intent(this, Ozel_Katina_Fali_Sonuclari.class);
                         break;
                    case "2024":
                         shouldShow=true;
                         forceShow=true;
                         notifyId=2024;
                         messageText = getResources().getString(R.string.palmistry_result_notification_txt);
                         targetIntent = new Intent(this, PalmistryFortuneResults.class);
                         break;
                   case "175":
                        soundResId=R.raw.sonnot;
                        // Cases "175", "176" and "173" do not assign notifyId, so they post under
                        // whatever id the field already holds, which is 1 on a fresh instance.
                        targetIntent = new Intent(this, PaylasimOku.class);
                        messageText=getResources().getString(R.string.myfb_4);
                        shouldShow=true;
                        extras.putString("id",actionId);
                        extras.putString("kimlik",notificationType);
                        extras.putString("bolge","genel");
                        extras.putString("notification","0");
                        targetIntent.putExtras(extras);
                        break;
                   case "176":
                        soundResId = R.raw.sonnot;
                   targetIntent = new Intent(this, PaylasimOku.class);
                   messageText=getResources().getString(R.string.myfb_5);
                   shouldShow=true;
                   extras.putString("id",actionId);
                   extras.putString("kimlik",notificationType);
                   extras.putString("bolge","genel");
                   extras.putString("notification","0");
                   targetIntent.putExtras(extras);
                       break;
                    case "173":
                         soundResId=R.raw.sonnot;
                         targetIntent = new Intent(this, PaylasimOku.class);
                         messageText=getResources().getString(R.string.myfb_2);
                         shouldShow=true;
                         extras.putString("id",actionId);
                         extras.putString("kimlik",notificationType);
                         extras.putString("bolge","genel");
                         extras.putString("notification","0");
                         targetIntent.putExtras(extras);
                        break;
                    case "300":
                        notifyId=300;
                        messageText=getResources().getString(R.string.size_ozel_bildirim_derya_abla);
                        forceShow=true;
                        shouldShow=true;
                        targetIntent = new Intent(this, Magaza.class);
                        // The extra key is "notidtwo" and holds an int, unlike the String "notid"
                        // extras of the other Magaza cases.
                        targetIntent.putExtra("notidtwo",300);
                        break;
                    case "bilgi":
                        //MainActivitye yonlendiriyoruz
                        targetIntent = new Intent(this, MainActivity.class);
                        targetIntent.putExtra("mesaj", messageText);
                        // "cikis" is forwarded to MainActivity, and "0" is used when it is absent.
                        // The value "1" is also recorded in profilePhoto so that the popup path
                        // can pass it on as the subtype.
                        if(messageData.get("cikis")!=null) {
                            targetIntent.putExtra("cikis", messageData.get("cikis").toString());
                            if (messageData.get("cikis").toString().equals("1")) {
                                profilePhoto = "1";
                            }
                        }
                        else{
                            targetIntent.putExtra("cikis","0");
                        }
                        targetIntent.putExtra("title", extraData);

                        shouldShow=true;
                        smallIcon = R.drawable.enyenipushicon2;
                        notifyId = 999;
                        // Uses arabicnotson, which is also the per-message default set in
                        // onMessageReceived.
                        soundResId=R.raw.arabicnotson;
                        // With MainActivity in front, the message becomes a popup dialog instead
                        // of a notification. If getInstance is null, neither is shown.
                        if(getTopActivityName().equals("com.pritera.deryaabla.MainActivity")) {
                            shouldShow=false;
                            if(MainActivity.getInstance()!=null){
                                   if(extraData==null || extraData.isEmpty()){
                                        extraData=getResources().getString(R.string.myfb_1);
                                   }
                                    // Copied into an effectively final local so that the anonymous
                                    // Runnable can capture it. extraData and messageText are read
                                    // from the fields when the runnable runs.
                                    String subtype=profilePhoto;
                                   MainActivity.getInstance().runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                      MainActivity.getInstance().showPopupDialog(extraData,messageText,subtype);
                                 }
                            });
                            }
                        }
                        break;
               }

             NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
             // Every notification from this class goes through this one channel id.
             String NOTIFICATION_CHANNEL_ID = "deryaablagenel";
             String channelDescription=getResources().getString(R.string.myfb_33);

             // Channels exist only from Android 8 on. Calling createNotificationChannel with an
             // existing id does not change that channel's sound or vibration, so the settings from
             // the first creation are kept.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Genel", NotificationManager.IMPORTANCE_HIGH);
               notificationChannel.setDescription(channelDescription);
               notificationChannel.enableLights(true);
               // Overrides the IMPORTANCE_HIGH passed to the constructor, so the channel is
               // created with default importance.
               notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
               notificationChannel.setLightColor(Color.RED);
               notificationChannel.enableVibration(true);
               AudioAttributes audioAttributes = new AudioAttributes.Builder()
                       .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                       .build();


               notificationChannel.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + soundResId), audioAttributes);
               // Durations in milliseconds, alternating off and on and starting with a 100 ms
               // delay before the first 200 ms buzz.
               notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
               mNotificationManager.createNotificationChannel(notificationChannel);
             }

        if (targetIntent != null) {
       // If the target activity is already in the task, CLEAR_TOP removes the activities above it,
       // and SINGLE_TOP hands the intent to the existing instance instead of creating a new one.
       targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            // The title is always the app_name string. The title field set by case "1787" is not
            // used here.
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            try {
                 if (bigIcon.equals("")) {
                    // Both branches decode the notification_logo resource as the large icon and
                    // the big picture. The bigicon value only decides which try block does it.
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo));

                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                     .bigPicture(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo)))
                     .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo));
                } else {
                   try {
                         notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo));
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                         .bigPicture(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo)))
                         .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.notification_logo));
                   } catch (Exception err) {
                         err.printStackTrace();
                    }
                 }
            } catch (Exception err) {
                 err.printStackTrace();
            }

              // Applies before Android 8. From Android 8 on, the channel's sound is used instead.
              notificationBuilder.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+soundResId));
              notificationBuilder.setContentText(messageText);
              // One second of delay, then one second of vibration. Like the sound, this builder
              // setting only applies before Android 8.
              notificationBuilder.setVibrate(new long[]{1000, 1000});

		  try {
		            // smallIcon must name a drawable. A failure here is only logged, and building
		            // continues.
		            notificationBuilder.setSmallIcon(smallIcon);
		         } catch (Exception err) {
		          err.printStackTrace();
		      }
		  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
		            // The request code is the notification id, so notifications with different
		            // ids keep their own extras under FLAG_UPDATE_CURRENT.
		            pendingIntent = PendingIntent.getActivity(this, notifyId, targetIntent, PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
		        } else {
		            // Before Android 12 no mutability flag is required, and the PendingIntent is
		            // mutable by default.
		            pendingIntent =PendingIntent.getActivity(this, notifyId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		       }
                  notificationBuilder.setContentIntent(pendingIntent);

               try {
                    // The return comes after getActivity with FLAG_UPDATE_CURRENT has already run.
                    // Even an unposted message replaces the extras of an earlier PendingIntent
                    // with the same notifyId and an equal intent.
                    if (!shouldShow) {
                         return;
                    }
                    // Posted whatever the stored setting holds.
                    if (new NotificationPrefs(getApplicationContext(), "bildirimler").value.equals("1")) {
                         try {
                              mNotificationManager.notify(notifyId, notificationBuilder.build());
                         } catch (Exception err) {
                              err.printStackTrace();
                         }
                    } else if (new NotificationPrefs(getApplicationContext(), "bildirimler").value.equals("")) {
                         try {
                              mNotificationManager.notify(notifyId, notificationBuilder.build());
                         } catch (Exception err) {
                              err.printStackTrace();
                         }
                    } else {
                         try {
                              mNotificationManager.notify(notifyId, notificationBuilder.build());
                         } catch (Exception err) {
                              err.printStackTrace();
                         }
                    }
               } catch (NullPointerException exx) {
                    // the setting could not be read
               }
               }
           }
       }

        /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

          // Every message starts from the default sound, and some cases change it.
          soundResId=R.raw.arabicnotson;

        if (remoteMessage.getData().size() > 0) {
       // The Voice SDK recognises call-invite payloads and reports them through this listener.
       // Processing continues below whether or not the payload was a call message.
       Voice.handleMessage(this, remoteMessage.getData(), new MessageListener() {
                @Override
                public void onCallInvite(@NonNull CallInvite callInvite) {
                    // Truncating the millisecond clock to int keeps only its low 32 bits, so the
                    // id may be negative. Two invites in the same millisecond would get the same
                    // id.
                    final int notificationId = (int) System.currentTimeMillis();
                    // Goes through the static helper, which starts IncomingCallNotificationService
                    // with the invite.
                    notifyIncomingCall(MyFirebaseMessagingService.this, callInvite, notificationId);
                }

                @Override
                public void onCancelledCallInvite(@NonNull CancelledCallInvite cancelledCallInvite,
                                                  @Nullable CallException callException) {
                    notifyCancelledCall(MyFirebaseMessagingService.this, cancelledCallInvite);
                }
            });

            // Resets the gate for this message. showNotification's checks and cases decide from
            // here.
            shouldShow=true;
            messageData=remoteMessage.getData();
            // Each key is read in its own try. A missing key makes get return null and toString
            // throw, so only that field keeps its previous value and the remaining keys are still
            // read.
            try {
                troubleDate=messageData.get("derttarih").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                troubleOwner=messageData.get("dertsahibi").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                profilePhoto=messageData.get("pfoto").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                commenter=messageData.get("yorumyapan").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                secondId=messageData.get("idsecond").toString();
            } catch (Exception err){
                err.printStackTrace();
            }

            try {
                extraData=messageData.get("ekveri").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                bigIcon=messageData.get("bigicon").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                secondImage=messageData.get("ikinciresim").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
                messageText=messageData.get("notification_message").toString();
            } catch (Exception err){
                err.printStackTrace();
            }
            try {
               notificationType=messageData.get("notId").toString();
           } catch (Exception err){
                  err.printStackTrace();
           }
           if(notificationType!=null && notificationType.equals("2000")){
                shouldShow=true;
           }
           // smallIcon is reset only when "islemid" exists. Without it, both actionId and the icon
           // keep earlier values, and the exception is swallowed without a log.
           try {
               actionId=messageData.get("islemid").toString();
               smallIcon = R.drawable.enyenipushicon2 ;
           } catch (Exception err){
           }
                // Appended again for every message, so the list grows on each message. Duplicates
                // do not change the contains result used below.
                inAppTypes.add("1010");
                inAppTypes.add("1020");
                inAppTypes.add("3000");
                inAppTypes.add("201");
                inAppTypes.add("203");
                inAppTypes.add("202");
                inAppTypes.add("302");
                inAppTypes.add("301");

                try {
                    // While the post screen shows the message's post, any type outside inAppTypes
                    // becomes "1000" with shouldShow cleared. For example, a type "2" comment on
                    // the open post is shown live as a comment instead of as a notification.
                    if(getTopActivityName().equals("com.pritera.deryaabla.PaylasimOku")) {
                        if(!inAppTypes.contains(notificationType) && actionId.equals(PaylasimOku_Fragment.getInstance().postId)){
                            shouldShow=false;
                            notificationType="1000";
                        }
                    }
                }
                catch (Exception err){
                    err.printStackTrace();
                }


           silentTypes.add("1");
           silentTypes.add("2");
           silentTypes.add("6");
           silentTypes.add("8");

             // If NotificationManagerCompat has notification disable or not.
             NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
             // When the user has turned notifications off, showNotification is not called at all.
             // Banners, typing indicators, popups and live comments are then skipped too.
             boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();

             if (isNotificationEnabled) {
                   showNotification();
             }
        }

        // The notification part is only logged. Data messages are handled above.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Notification part received; only the data part is handled");
        }

    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of the
     * previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        // MyFirebaseInstanceIdService stores the token under "registration_id2".
        super.onNewToken(s);
        // The broadcast carries only the action, with no token extra. Receivers registered with
        // LocalBroadcastManager inside this process get it.
        Intent intent = new Intent("ACTION_FCM_TOKEN");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns the class name of the top activity of the most recent task, or "" when the list is
     * empty or a SecurityException is thrown. Since Android 5, getRunningTasks lists only the
     * caller's own tasks for ordinary apps, so the name is one of this app's activities or "".
     */
    public String getTopActivityName() {
        ComponentName componentInfo = null;
try {
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // Asks for at most one task, the one most recently used.
    List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

    if (runningTaskInfo.size() > 0) {
        componentInfo = runningTaskInfo.get(0).topActivity;
    }
} catch (SecurityException err){
        err.printStackTrace();
       }
        if (componentInfo == null) {

            // The empty string lets callers use equals without a null check, and it matches none
            // of the class names they compare against.
            return "";
        }

        return componentInfo.getClassName();
    }

    /**
     * Hands the cancelled invite to IncomingCallNotificationService under the ACTION_CANCEL_CALL
     * action. The invite travels as a parcelable extra.
     */
    public final void startCancelCallService(CancelledCallInvite cancelledCallInvite) {
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_CANCEL_CALL");
        intent.putExtra("CANCELLED_CALL_INVITE", cancelledCallInvite);
        startService(intent);
    }

    /**
     * Static entry point used by the anonymous MessageListener, which forwards to the instance
     * method.
     */
    public static void notifyCancelledCall(MyFirebaseMessagingService myFirebaseMessagingService, CancelledCallInvite cancelledCallInvite) {
        myFirebaseMessagingService.startCancelCallService(cancelledCallInvite);
    }



    /**
     * Starts IncomingCallNotificationService with ACTION_INCOMING_CALL, the invite and the
     * notification id computed in onMessageReceived, so the service can use that id for the
     * incoming-call notification.
     */
    public final void startIncomingCallService(CallInvite callInvite, int notificationId) {
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", callInvite);
        startService(intent);
    }

    /**
     * Static counterpart of startIncomingCallService, called from the listener in
     * onMessageReceived.
     */
    public static void notifyIncomingCall(MyFirebaseMessagingService myFirebaseMessagingService, CallInvite callInvite, int notificationId) {
        myFirebaseMessagingService.startIncomingCallService(callInvite, notificationId);
    }
}
