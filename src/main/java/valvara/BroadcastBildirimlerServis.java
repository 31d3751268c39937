/*
 * Polls the server for the signed-in user's newest notification whenever a broadcast arrives, and
 * turns it into a system notification. onReceive stores the context and the "tip" extra, then
 * hands a Runnable to a worker thread. That thread posts a form request, reads the reply as
 * ISO-8859-9 text and parses the first JSON object into the shared string fields. Later steps read
 * those fields: kimlik chooses the icon and the screen to open, and isAlreadyShared together with
 * gonderilenler suppresses some kinds. When tip is "toplam", the total count also goes to the
 * MainActivity instance for its badge.
 */
package valvara;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectionChecker;
import unnamed.NotificationPrefs;
import unnamed.UserInfo;

/**
 * Every field is instance state that onReceive and its worker thread write and then read within
 * one pass.
 */
public class BroadcastBildirimlerServis extends BroadcastReceiver {
    /**
     * Set at the start of onReceive; isAlreadyShared reads it, so it may only be called after
     * onReceive has run.
     */
    public Context context;

    /**
     * Filled from the JSON reply on the worker thread. When bildirimsayi is "bos", mesaj, kimlik
     * and bildirimId are not read and keep their earlier values, which are null on a fresh
     * receiver.
     */
    public String bildirimSayi, mesaj, bildirimToplam;
    public String tip, bildirimId, kimlik;
    public LayoutInflater layoutInflater;
    public Intent intent;

    /**
     * Captured once when the receiver object is created, so it can be null; the badge update
     * checks for that.
     */
    public MainActivity mainActivity = MainActivity.getInstance();

    /**
     * Kinds whose notification is skipped when its id is already in the user's shared-post set;
     * onReceive fills it.
     */
    public ArrayList<String> gonderilenler = new ArrayList<>();
    /**
     * This permitAll policy is installed on the worker thread before the network request runs.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Large icon, decoded in the kind switch and then passed to setLargeIcon.
     */
    public Bitmap bitmap;

    // returns 1 when the id is among the user's stored shared-post ids, else 0
    public int isAlreadyShared(String id){
        boolean bool=false;
        // The set is stored under the username plus "paylasimidler" in the preferences file named
        // after the package, so each username on the device has its own list.
        String kullaniciAdi = new UserInfo(context).username;
        String packageName = context.getPackageName();
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // The empty default means a user with no stored ids gets 0 for every id. Example: with the
        // set {"42","57"}, id "57" gives 1 and id "9" gives 0.
        Set<String> set = preferences.getStringSet(kullaniciAdi+"paylasimidler",new HashSet<String>());
        if(set.contains(id) == true){
            bool=true;
        }

        if(bool==true){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent2) {
        // Stored before the Runnable is built, so isAlreadyShared can reach the context from the
        // worker thread.
        this.context = context;
        // tip is both sent to the server and compared with "toplam" afterwards to decide whether
        // the total count is read and the badge is updated.
        tip = intent2.getExtras().getString("tip");
        // Each call appends the four kinds again; the duplicates do not change the result of the
        // contains check below.
        gonderilenler.add("1");gonderilenler.add("2");gonderilenler.add("6");gonderilenler.add("8");
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    StrictMode.setThreadPolicy(threadPolicy);

                    String sonuc;
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // islem selects the server operation, and tip and the username narrow the
                    // query.
                    nameValuePairs.add(new BasicNameValuePair("islem", "bildirimsayiyeni"));
                    nameValuePairs.add(new BasicNameValuePair("tip", tip));
                    nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(context).username));

                    InputStream inputStream = null;
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost("" + MainActivity.SITE_URL + "/app2/uyeislem.php");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // FirebasePerfHttpClient.execute runs the request through the given client
                        // and records it for performance monitoring.
                        HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpPost);
                        HttpEntity entity = response.getEntity();
                        // Any failure before this point leaves inputStream null. The read block
                        // below then throws, and sonuc becomes null, so a failed request ends
                        // without a notification.
                        inputStream = entity.getContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        // The reply is decoded as ISO-8859-9 with an 8-character buffer. Each line
                        // gets "\n" appended, which the JSON parser treats as whitespace.
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-9"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        inputStream.close();
                        sonuc = sb.toString();

                    } catch (Exception ignored) {
                        sonuc = null;
                    }
                    // A null sonuc skips the notification and the badge update.
                    if (sonuc != null) {
                        try {
                            // The reply must be a JSON array whose first element holds
                            // bildirimsayi and, unless that is "bos", also mesaj, kimlik and
                            // bildirimid. A missing key throws JSONException, and the rest of the
                            // pass is dropped.
                            JSONArray array = new JSONArray(sonuc);
                            JSONObject jsonObject = array.getJSONObject(0);
                            bildirimSayi = jsonObject.getString("bildirimsayi");
                            if (tip.equals("toplam")) {
                                // bildirimtoplam is read only for tip "toplam"; for any other tip
                                // it keeps its earlier value.
                                bildirimToplam = jsonObject.getString("bildirimtoplam");
                            }
                            // "bos" marks that there is no new notification, so its details are
                            // not read.
                            if (!bildirimSayi.equals("bos")) {

                                mesaj = jsonObject.getString("mesaj");
                                kimlik = jsonObject.getString("kimlik");
                                bildirimId = jsonObject.getString("bildirimid");
                            }
                            // The notification is built only when the "bildirimler" setting is "1"
                            // or empty, so an empty value counts as enabled.
                            if(!bildirimSayi.equals("bos") && (new NotificationPrefs(context,"bildirimler").value.equals("1")||
                                    new NotificationPrefs(context,"bildirimler").value.equals(""))){
                                // Example: kimlik "6" with bildirimId "57" already in the shared
                                // set is skipped. Kind "3" with the same id is still built,
                                // because 3 is not in gonderilenler.
                                if(!(isAlreadyShared(bildirimId) == 1 && gonderilenler.contains(kimlik))){
                                    // The channel id passed here must match the channel created
                                    // just before notify is called.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
                                    try{
                                        // Every case, the default and the NumberFormatException
                                        // fallback load the same drawable, so every kind currently
                                        // gets the same icon.
                                        switch (Integer.parseInt(kimlik)){
                                            case 1 : {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 2: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 3 : {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 4: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 5: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 6: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 8: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 11: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 13: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            case 14: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                                break;
                                            }
                                            default: {
                                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                                builder.setSmallIcon(R.drawable.yenipushicon);
                                            }
                                        }
                                    }catch (NumberFormatException nfe){
                                        nfe.printStackTrace();
                                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                        builder.setSmallIcon(R.drawable.yenipushicon);
                                    }
                                    // The server message serves as ticker, title and body.
                                    builder.setTicker(mesaj);
                                    builder.setContentTitle(mesaj);
                                    builder.setContentText(mesaj);
                                    // Blue LED, 500 ms on and 500 ms off.
                                    builder.setLights(Color.BLUE, 500, 500);
                                    // Auto-cancel removes the notification when the user taps it.
                                    builder.setAutoCancel(true);
                                    builder.setLargeIcon(bitmap);
                                    // The cast keeps the low 32 bits of the millisecond clock. The
                                    // value is used as the PendingIntent request code, so
                                    // notifications made in different milliseconds get distinct
                                    // PendingIntents instead of one shared intent that
                                    // FLAG_UPDATE_CURRENT overwrites.
                                    int notificationId = (int) System.currentTimeMillis();
                                    // The sound falls back from the default notification tone to
                                    // the default ringtone. The inner check asks for the
                                    // notification type again.
                                    Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    if (alarmUri == null) {
                                        alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                        if (alarmUri == null) {
                                            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        }
                                    }


                                    builder.setSound(alarmUri);

                                    // kimlik is non-null only after a reply with a non-"bos" count
                                    // has been parsed, in this pass or an earlier one on the same
                                    // object.
                                    if(kimlik!=null){
                                        try{
                                            // Kimlik picks the screen that opens. Values 3 and 4
                                            // open Fotolar and MainActivity with different extras;
                                            // any other kind opens MainActivity, which shows the
                                            // notifications tab.
                                            switch (Integer.parseInt(kimlik)){
                                                // Kinds 1, 2, 6, 8, 11 and 14 open PaylasimOku with
                                                // the id, the kind and bolge "genel".
                                                case 1 : {
                                                    intent = new Intent(context,PaylasimOku.class);
                                                    intent.putExtra("id",bildirimId);
                                                    intent.putExtra("kimlik",kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                case 2: {
                                                    intent = new Intent(context,PaylasimOku.class);
                                                    intent.putExtra("id",bildirimId);
                                                    intent.putExtra("kimlik",kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                // Kind 3 sends different extras: bildirimId goes as
                                                // fotoid, the current username goes as arkadas, and
                                                // kimbakiyor is 1.
                                                case 3 : {
                                                    intent = new Intent(context,Fotolar.class);
                                                    intent.putExtra("kimbakiyor",1);
                                                    intent.putExtra("fotoid",bildirimId);
                                                    intent.putExtra("arkadas",new UserInfo(context).username);
                                                    break;
                                                }
                                                // Kinds 4, 5 and 13, the default case and a
                                                // non-numeric kimlik all open MainActivity with id
                                                // and kimlik.
                                                case 4: {
                                                    intent = new Intent(context, MainActivity.class);
                                                    intent.putExtra("id",bildirimId);
                                                    intent.putExtra("kimlik",kimlik);
                                                    break;
                                                }
                                                case 5: {
                                                    intent = new Intent(context, MainActivity.class);
                                                    intent.putExtra("id",bildirimId);
                                                    intent.putExtra("kimlik",kimlik);
                                                    break;
                                                }
                                                case 6: {
                                                    intent = new Intent(context,PaylasimOku.class);
                                                    intent.putExtra("id",bildirimId);
                                                    intent.putExtra("kimlik",kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                case 8: {
                                                    intent = new Intent(context, PaylasimOku.class);
                                                    intent.putExtra("id", bildirimId);
                                                    intent.putExtra("kimlik", kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                case 11: {
                                                    intent = new Intent(context, PaylasimOku.class);
                                                    intent.putExtra("id", bildirimId);
                                                    intent.putExtra("kimlik", kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                case 13: {
                                                    intent = new Intent(context, MainActivity.class);
                                                    intent.putExtra("id", bildirimId);
                                                    intent.putExtra("kimlik", kimlik);
                                                    break;
                                                }
                                                case 14: {
                                                    intent = new Intent(context, PaylasimOku.class);
                                                    intent.putExtra("id", bildirimId);
                                                    intent.putExtra("kimlik", kimlik);
                                                    intent.putExtra("bolge","genel");
                                                    break;
                                                }
                                                default:{
                                                    intent = new Intent(context, MainActivity.class);
                                                    intent.putExtra("id", bildirimId);
                                                    intent.putExtra("kimlik", kimlik);
                                                }
                                            }
                                        }catch (NumberFormatException nfe){
                                            nfe.printStackTrace();
                                            intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("id", bildirimId);
                                            intent.putExtra("kimlik", kimlik);
                                        }
                                    }

                                    // With CLEAR_TOP and SINGLE_TOP, an instance of the target
                                    // activity already in the task is brought forward. Activities
                                    // above it are cleared, and it receives the intent through
                                    // onNewIntent instead of being created again.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // From Android 12 (S) on, a PendingIntent must declare its
                                    // mutability, so FLAG_MUTABLE is added there. Older versions
                                    // get FLAG_UPDATE_CURRENT alone.
                                    PendingIntent resultPending = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                                             PendingIntent.getActivity(context, notificationId, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE):
                                            PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT);


                                    builder.setContentIntent(resultPending);
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Notification channels exist from API 26. Creating a channel
                                    // whose id already exists leaves the existing channel in
                                    // place, so this call repeats on every post.
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                                    }
                                    // Kinds "1" and "2" build a notification that is never posted.
                                    // Every post uses id 0, so each new one replaces the
                                    // notification shown before it under id 0 by this app's
                                    // manager.
                                    if (!kimlik.equals("1") && !kimlik.equals("2")){
                                        notificationManager.notify(0, builder.build());
                                    }
                                }

                            }
                            // The badge step runs whether or not a notification was posted.
                            if (tip.equals("toplam")) {
                                // A total of "0" leaves the badge unchanged. When MainActivity has
                                // no instance, the total is dropped.
                                if (!bildirimToplam.equals("0")) {
                                        if(mainActivity!=null){
                                            mainActivity.updateNotificationBadgeOnUi(1,bildirimToplam);
                                        }
                                }
                            }

                        } catch (JSONException ignored) {
                        }
                    }
                }
            };
            Thread thread = new Thread(runnable);
            // The thread is created every time, but it is started only when ConnectionChecker reports
            // 1.
            if (new ConnectionChecker(context).status == 1) {
                thread.start();
            }
        } catch (Exception ignored) {}
    }


}
