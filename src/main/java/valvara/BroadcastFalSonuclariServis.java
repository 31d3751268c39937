/*
 * Checks the server for the signed-in user's result count and pending count whenever a broadcast
 * arrives. On a worker thread it posts islem "yenifalsonuclari" with the username to falislem.php
 * and reads sonucsayi and bekleyen. A notification that opens FalSonuclari is posted only when the
 * count is above the count seen on the previous run and a run has already happened. The static
 * fields keep that state across receiver objects within one process. When bekleyen is "0", it
 * stops KahveFaliBildirimServis.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.FalSonuclari;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class BroadcastFalSonuclariServis extends BroadcastReceiver {

    // result count seen on the previous run, and whether a run has happened yet
    public static int oncekiSonucSayi,ilkCalisma;

    public MainActivity mainActivity = MainActivity.getInstance();
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public Context context;

    /**
     * Filled from the reply. If the reply cannot be parsed, they keep their earlier values, which
     * are null on a fresh receiver.
     */
    public String sonucSayi,bekleyen;
    public Intent serviceIntent;

    public String hadiHaberMesaj,khveFaliGeldiMesaj;

    public int iconRes;

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // Both texts are loaded on the calling thread before the worker starts.
        khveFaliGeldiMesaj = context.getResources().getString(R.string.khve_fali_snc_geldi);
        hadiHaberMesaj = context.getResources().getString(R.string.hadi_hyrlisi);
        // Used only to stop that service when nothing is pending.
        serviceIntent = new Intent(context,KahveFaliBildirimServis.class);

        new Thread(() -> {
            try{
                // The whole pass, including the static state update, runs only when
                // ConnectionChecker's status is 1; otherwise nothing changes.
                if (new ConnectionChecker(context).status == 1) {

                    // The request runs on a worker thread, so the receiver's main thread is not
                    // blocked; the policy applies to that thread.
                    StrictMode.setThreadPolicy(threadPolicy);
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("islem", "yenifalsonuclari"));
                    nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(context).username));
                    String sonuc;
                    InputStream inputStream = null;
                    try {
                        HttpClient httpClient = new DefaultHttpClient();
                        // This request goes to falislem.php, not to the uyeislem.php endpoint the
                        // other receivers call.
                        HttpPost httpPost = new HttpPost(""+MainActivity.SITE_URL+"/app2/falislem.php");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpPost);
                        HttpEntity entity = response.getEntity();
                        inputStream = entity.getContent();
                    } catch (Exception ignored) {

                    }
                    try {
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
                    if (sonuc != null) {
                        try {
                            JSONArray array = new JSONArray(sonuc);
                            JSONObject jsonObject = array.getJSONObject(0);
                            sonucSayi = jsonObject.getString("sonucsayi");
                            bekleyen = jsonObject.getString("bekleyen");
                        } catch (JSONException ignored) {
                        }
                    }
                    // The notification is built when the "falsonuclari" setting is "1" or empty,
                    // but it is posted only under the count checks below.
                    if(new NotificationPrefs(context,"falsonuclari").value.equals("1")||
                            new NotificationPrefs(context,"falsonuclari").value.equals("")){
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
                        iconRes = R.drawable.not_kahve3;
                        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
                        builder.setSmallIcon(iconRes);
                        builder.setTicker(khveFaliGeldiMesaj);
                        builder.setContentTitle(khveFaliGeldiMesaj);
                        builder.setContentText(hadiHaberMesaj);
                        builder.setLights(Color.BLUE, 500, 500);
                        builder.setAutoCancel(true);
                        builder.setLargeIcon(iconBitmap);
                        int notificationId = (int) System.currentTimeMillis();
                        // The sound is the app's raw alarm resource, addressed through an
                        // android.resource URI.
                        Uri alarmUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarm);

                        builder.setSound(alarmUri);
                        Intent bildirimIntent = new Intent(context,FalSonuclari.class);
                        bildirimIntent.putExtra("id","1");
                        bildirimIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The mutability check here starts at API 23 (M), unlike the Android 12
                        // (S) check in the other two receivers.
                        PendingIntent resultPending = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                                 PendingIntent.getActivity(context, notificationId, bildirimIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE):
                                PendingIntent.getActivity(context,notificationId,bildirimIntent,PendingIntent.FLAG_UPDATE_CURRENT);


                        builder.setContentIntent(resultPending);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 26) {
                            notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                        }
                        // Example: the previous run saw 2. A reply of "3" with ilkCalisma 1 is
                        // posted, and "3" again on the next run is not, since 3 > 3 is false. On
                        // the first run after the process starts, "3" is not posted, but it still
                        // becomes the stored count.
                        if (!sonucSayi.equals("0")){
                            if(Integer.parseInt(sonucSayi) > oncekiSonucSayi) {
                                if(ilkCalisma == 1) {
                                    notificationManager.notify(0, builder.build());
                                }
                            }

                        }
                    }
                    // A pending count of "0" stops the service.
                    if(bekleyen.equals("0")){
                        context.stopService(serviceIntent);
                    }

                    // Both fields update after every pass that gets this far. An exception
                    // earlier, such as parseInt on a missing count, is swallowed and leaves them
                    // unchanged.
                    ilkCalisma = 1;
                    oncekiSonucSayi = Integer.parseInt(sonucSayi);
                }
            }catch(Exception ignored){

            }
        }).start();
    }



}
