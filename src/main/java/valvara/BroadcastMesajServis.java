/*
 * Checks the server for a new chat message when the broadcast arrives and, if one exists, posts a
 * notification that opens the conversation with its sender. onReceive stores the context, then
 * starts a worker thread only when ConnectionChecker reports status 1. The thread posts a form
 * request, reads the reply as a JSON array and takes the count and sender from its first object. A
 * notification is posted only if the count is not "bos", message notifications are enabled and the
 * sender is absent from a per-user set kept in SharedPreferences.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.MesajlarOku;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class BroadcastMesajServis extends BroadcastReceiver {

    public ArrayList<String> info2 = new ArrayList<>();
/**
 * sayi holds the server's "mesajsayi" string, with "bos" meaning nothing new; su3 holds the sender
 * name and is only refreshed when sayi is not "bos".
 */
public String su3,sayi;
    public Bitmap largeIcon;
 public Intent newIntent;
 /**
  * Set by onReceive and read by mesajbildirimkontrolu, which has no context parameter of its own.
  */
 public Context context;
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public LayoutInflater li;
    public MainActivity mainActivity = MainActivity.getInstance();

    // Bildirim kontrol listesini string listesi alır ve mevcutsa 1 yoksa 0 döner
    public int mesajbildirimkontrolu(String havale) {
        UserInfo userInfo = new UserInfo(this.context);
        String kullaniciAdi = userInfo.username; // kullanıcı adı
        String packageName = this.context.getPackageName();
        SharedPreferences prefs = this.context.getApplicationContext().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);

        // The key joins the user name and a fixed suffix, so user "user1" reads
        // "user1mesajbildirimkontrol"; a missing key yields an empty set and the method returns 0.
        Set<String> eskigrekler = prefs.getStringSet(kullaniciAdi + "mesajbildirimkontrol", new HashSet<String>());

        if (eskigrekler.contains(havale)) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override

    public void onReceive(final Context c, Intent intent) {
        // Must be assigned before the thread starts, because mesajbildirimkontrolu reads this
        // field from the worker thread.
        context = c;
        li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            Runnable yenile = new Runnable() {

                @SuppressLint("UnspecifiedImmutableFlag")
                @Override
                public void run() {
                    // The thread policy is set on the worker thread itself, so the network call
                    // below is not flagged by StrictMode there.
                    StrictMode.setThreadPolicy(policy);
                    final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    // The server gets the operation name "mesajsayi2" and the current user name as
                    // form fields.
                    nameValuePairs.add(new BasicNameValuePair("islem", "mesajsayi2"));
                    UserInfo userInfo = new UserInfo(c);
                    String kullaniciAdi = userInfo.username;
                    nameValuePairs.add(new BasicNameValuePair("kullaniciadi", kullaniciAdi));
                    String response = null;
                    InputStream is = null;
                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/json2.php");
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // FirebasePerfHttpClient runs the request through the given client and
                        // records it for performance monitoring; any failure is swallowed and
                        // leaves is null.
                        HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpclient, httppost);
                        HttpEntity entity = httpResponse.getEntity();
                        is = entity.getContent();
                    } catch (Exception e1) {
                    }
                    try {
                        // The body is decoded as ISO-8859-9 (Turkish Latin-5); a null stream
                        // throws here, the exception is swallowed and response stays null, so
                        // nothing further happens.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-9"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();
                        response = sb.toString();
                    } catch (Exception e1) {

                    }
                    if (response != null) {
                        try {
                            JSONArray jArray = null;
                            jArray = new JSONArray(response);
                            // Only the first element is read; an empty array throws JSONException
                            // and ends the run silently.
                            JSONObject json_data = jArray.getJSONObject(0);
                            sayi = json_data.getString("mesajsayi");
                            if (!sayi.equals("bos")) {
                                su3 = json_data.getString("gonderen");
                            }

                            // The preference is read twice through two new NotificationPrefs
                            // objects; a missing value ("") counts as enabled, like "1".
                            if (!sayi.equals("bos") && (new NotificationPrefs(c, "mesajbildirimleri").value.equals("1")
                                    || new NotificationPrefs(c, "mesajbildirimleri").value.equals(""))) {

                                // A sender already in the stored set gets no notification; a
                                // sender not yet in it does.
                                if (mesajbildirimkontrolu(su3) != 1) {

                                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
                                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                    mBuilder.setSmallIcon(R.drawable.not_icon);
                                    mBuilder.setTicker(String.format(context.getResources().getString(R.string.msj_gndrdi), su3));
                                    mBuilder.setContentTitle(String.format(context.getResources().getString(R.string.msj_gndrdi), su3));
                                    mBuilder.setContentText(String.format(context.getResources().getString(R.string.msj_gndrdi), su3));
                                    // ARGB LED colour with a 500 ms on, 500 ms off blink.
                                    mBuilder.setLights(-256, 500, 500);
                                    mBuilder.setAutoCancel(true);
                                    mBuilder.setLargeIcon(largeIcon);
                                    // Truncated clock value used as the PendingIntent request
                                    // code, so each notification gets its own PendingIntent.
                                    int intValue = (int) System.currentTimeMillis();
                                    Uri alarmSound = RingtoneManager
                                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    // When no default notification sound is set, the default
                                    // ringtone is tried next.
                                    if (alarmSound == null) {
                                        alarmSound = RingtoneManager
                                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                        if (alarmSound == null) {
                                            alarmSound = RingtoneManager
                                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        }
                                    }
                                    mBuilder.setSound(alarmSound);
                                    // MesajlarOku receives the sender as "kisi" and 1 as
                                    // "nereden".
                                    newIntent = new Intent(c, MesajlarOku.class);
                                    newIntent.putExtra("kisi", su3);
                                    newIntent.putExtra("nereden", 1);
                                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                                        PendingIntent contentIntent = PendingIntent.getActivity(c, intValue, newIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
                                        mBuilder.setContentIntent(contentIntent);
                                    } else {

                                        PendingIntent contentIntent = PendingIntent.getActivity(c, intValue, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        mBuilder.setContentIntent(contentIntent);

                                    }

                                    NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        mNotificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                                    }
                                    Notification notification = mBuilder.build();
                                    // The fixed id makes a newer message notification replace the
                                    // previous one instead of adding another.
                                    mNotificationManager.notify(1325200, notification);


                                }


                            }

                        } catch (JSONException e1) {

                        }

                    }

                }
            };
            // The thread is created up front but started only when the connection check passes;
            // any exception in onReceive itself is swallowed.
            Thread t = new Thread(yenile);
            ConnectionChecker networkStatus = new ConnectionChecker(c);
            int durum = networkStatus.status;
            // The worker thread starts only when ConnectionChecker reports 1; otherwise this broadcast
            // does nothing.
            if (durum == 1) {

                t.start();

            }

        } catch (Exception e) {


        }
    }
}
