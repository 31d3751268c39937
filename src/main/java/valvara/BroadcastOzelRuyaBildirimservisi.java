/*
 * Asks the server whether the user's special dream interpretation has answers and, when the
 * returned count is positive, posts a notification that opens OzelRuyaYorumlari and stops
 * OzelRuyaBildirimServis. The "neresi" extra chooses the notification title and is also sent to
 * the server as the operation name. A background thread performs the check only when
 * ConnectionChecker reports status 1, reading the count from the first object of the returned JSON
 * array. The static cevapVar and cevapSayisi then record that a check finished and the count it
 * returned.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.OzelRuyaYorumlari;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
import unnamed.UserInfo;

public class BroadcastOzelRuyaBildirimservisi extends BroadcastReceiver {

    public Intent servisNeredeCalistirilsin;
    public String sayi,notifyGoster,notifyGoster1,neresi;
    public int deger;
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Static, so the last result is kept at class level across receiver instances; they change
     * only when a check completes without an exception.
     */
    public static int cevapVar=0,cevapSayisi=0;
    public Context C=null;
    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any value other than "sonucsayi" selects the alternative title; both cases share the
        // same body text.
        neresi = intent.getExtras().getString("neresi");
        C=context;

        if(neresi.equals("sonucsayi")){
            notifyGoster=context.getResources().getString(R.string.ozel_ruya_yrm_geldi);
            notifyGoster1=context.getResources().getString(R.string.hadi_hyrlisi);
        }
        else{
            notifyGoster=context.getResources().getString(R.string.ozel_1_2);
            notifyGoster1=context.getResources().getString(R.string.hadi_hyrlisi);
        }

        servisNeredeCalistirilsin = new Intent(context,OzelRuyaBildirimServis.class);
        // Pins the service Intent to this app's package before it is used to stop the service.
        servisNeredeCalistirilsin.setPackage(context.getPackageName());
        // The network request and notification run on this thread; onReceive returns immediately
        // after starting it.
        new Thread(() -> {
            String KontrolMesaj = null;
            try {


                ConnectionChecker networkStatus = new ConnectionChecker(context);
                int durum = networkStatus.status;
                InputStream is=null;
                if (durum == 1) {
                    // The HTTP call runs on a worker thread, so the receiver's main thread is not
                    // blocked; StrictMode is relaxed here to permit it.
                    StrictMode.setThreadPolicy(policy);

                    final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    // The same neresi value that picked the title is sent as the operation name,
                    // so text and query stay consistent.
                    nameValuePairs.add(new BasicNameValuePair("islem", neresi));
                    nameValuePairs.add(new BasicNameValuePair("user", new UserInfo(context).username));
                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        // A failed request is swallowed and leaves is null, which makes the read
                        // below fail quietly as well.
                        HttpPost httppost = new HttpPost(MainActivity.SITE_URL+"/app2/ozelruyayorumlari.php");
                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                    } catch (Exception e) {


                    }
                    try {
                        // The reply is decoded as ISO-8859-9 and collected line by line; on any
                        // failure KontrolMesaj remains null and parsing is skipped.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-9"), 8);
                        StringBuilder sb = new StringBuilder();


                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();

                        KontrolMesaj = sb.toString();
                    } catch (Exception e) {


                    }
                    if (KontrolMesaj != null) {
                        try {
                            JSONArray jArray = null;

                            jArray = new JSONArray(KontrolMesaj);

                            // Only the first array element is read; its "sayi" field carries the
                            // answer count as a string.
                            JSONObject json_data = jArray.getJSONObject(0);

                            sayi = json_data.getString("sayi");


                        } catch (JSONException e) {


                        }

                    }

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
                    // The dream icon serves as both the small icon and, decoded to a bitmap, the
                    // large icon.
                    deger = R.drawable.ruyaicon;
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), deger);
                    mBuilder.setSmallIcon(deger);

                    mBuilder.setTicker(notifyGoster);
                    mBuilder.setContentTitle(notifyGoster);

                    mBuilder.setContentText(notifyGoster1);
                    mBuilder.setLights(-16776961, 500, 500);

                    mBuilder.setAutoCancel(true);
                    mBuilder.setLargeIcon(bitmap);
                    // Low 32 bits of the clock, used as a per-notification PendingIntent request
                    // code.
                    int intValue = (int) System.currentTimeMillis();
                    mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yenimesaj));

                    Intent newIntent = new Intent(context, OzelRuyaYorumlari.class);
                    // Pins the tap Intent to this app's package; no extras are passed to
                    // OzelRuyaYorumlari.
                    newIntent.setPackage(context.getPackageName());
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent contentIntent = PendingIntent.getActivity(context, intValue, newIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
                        mBuilder.setContentIntent(contentIntent);
                    }
                    else {
                        PendingIntent contentIntent = PendingIntent.getActivity(context, intValue, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(contentIntent);

                    }
                      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= 26) {
                        mNotificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                    }

                    // A count of "2" posts the notification under id 0, replacing any earlier id-0
                    // notification from this app, and stops the service. "0" does neither, and a
                    // missing or non-numeric count throws into the outer catch before the counters
                    // are set.
                    if (Integer.parseInt(sayi) > 0) {
                        mNotificationManager.notify(0, mBuilder.build());
                        context.stopService(servisNeredeCalistirilsin);

                    }
                    // Recorded even when the count is 0, so cevapVar 1 with cevapSayisi 0 means
                    // the check finished with no answers.
                    cevapVar=1;
                    cevapSayisi=Integer.parseInt(sayi);

                }
            } catch (Exception e) {

            }
        }).start();

    }
}
