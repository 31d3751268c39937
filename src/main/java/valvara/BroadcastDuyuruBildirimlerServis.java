/*
 * Fetches the latest announcement from the server whenever a broadcast arrives, and shows each
 * announcement as a notification only once. On a worker thread it posts islem "duyurubildirim"
 * with no user field and parses the first JSON object into duyuru, baslik and duyuruId. It
 * compares that id with the one stored under NotificationPrefs "duyurubildirim". After posting, it
 * saves the new id, so the same announcement is not shown again, and an id of "0" is never shown.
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
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectionChecker;
import unnamed.NotificationPrefs;

public class BroadcastDuyuruBildirimlerServis extends BroadcastReceiver {
    public Context context;

    /**
     * Announcement body, title and id from the reply. They are written on the worker thread and
     * read later in the same pass.
     */
    public String duyuru,baslik,duyuruId;

    public LayoutInflater layoutInflater;
    public Intent intent;

    public MainActivity mainActivity = MainActivity.getInstance();

    public ArrayList<String> gonderilenler = new ArrayList<>();
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Bitmap bitmap;

    @Override
    public void onReceive(final Context context, final Intent intent2) {
        // Stored before the Runnable so the worker thread has the context.
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            Runnable runnable = new Runnable() {
                @SuppressLint("UnspecifiedImmutableFlag")
                @Override
                public void run() {
                    // The network request runs on this worker thread under the permitAll policy.
                    StrictMode.setThreadPolicy(threadPolicy);
                    String sonuc;
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // The only form field is islem. The reply does not depend on which user is
                    // signed in.
                    nameValuePairs.add(new BasicNameValuePair("islem", "duyurubildirim"));

                    InputStream inputStream = null;
                    try {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(""+MainActivity.SITE_URL+"/app2/uyeislem.php");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpPost);
                        HttpEntity entity = response.getEntity();
                        // A failed request leaves inputStream null, so the read below throws and
                        // sonuc becomes null.
                        inputStream = entity.getContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        // The body is read as ISO-8859-9 line by line, and each line is followed
                        // by "\n".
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
                            // The first array element must hold duyuru, baslik and duyuruid; a
                            // missing key throws JSONException and nothing is shown.
                            JSONArray array = new JSONArray(sonuc);
                            JSONObject jsonObject = array.getJSONObject(0);
                            duyuru = jsonObject.getString("duyuru");
                            baslik = jsonObject.getString("baslik");
                            duyuruId = jsonObject.getString("duyuruid");
                            // Example: with "12" stored, a reply id of "12" is skipped, "13" is
                            // shown and then stored, and "0" is always skipped.
                            if(!new NotificationPrefs(context,"duyurubildirim").value.equals(duyuruId) && !duyuruId.equals("0")){
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
                                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yenipushicon);
                                builder.setSmallIcon(R.drawable.yenipushicon);
                                // The ticker is a fixed string resource, and title and text are
                                // both the title. The body reaches only the intent extras.
                                builder.setTicker(context.getResources().getString(R.string.d_abla_haber_vr));
                                builder.setContentTitle(baslik);
                                builder.setContentText(baslik);
                                builder.setLights(Color.BLUE, 500, 500);
                                builder.setAutoCancel(true);
                                builder.setLargeIcon(bitmap);
                                // The low 32 bits of the clock serve as the PendingIntent request
                                // code, so each post gets its own PendingIntent.
                                int notificationId = (int) System.currentTimeMillis();
                                // The sound falls back from the default notification tone to the
                                // default ringtone.
                                Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                if (alarmUri == null) {
                                    alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                    if (alarmUri == null) {
                                        alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    }
                                }
                                // The announcement title, body and id travel as extras, so
                                // MainActivity can show them without another request.
                                intent = new Intent(context,MainActivity.class);
                                intent.putExtra("duyurubaslik",baslik);
                                intent.putExtra("duyurusonuc",duyuru);
                                intent.putExtra("duyuruid",duyuruId);
                                builder.setSound(alarmUri);

                                // CLEAR_TOP with SINGLE_TOP hands the extras to an existing
                                // MainActivity through onNewIntent instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // FLAG_MUTABLE is added only from Android 12 (S), where a
                                // PendingIntent must state its mutability.
                                PendingIntent resultPending = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                                         PendingIntent.getActivity(context, notificationId, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE):
                                        PendingIntent.getActivity(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT);


                                builder.setContentIntent(resultPending);
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
                                }
                                // Id 0 is the same id the other receivers here post under, so this
                                // notification replaces theirs.
                                notificationManager.notify(0, builder.build());
                                // The id is saved only after notify. A pass that fails before this
                                // line leaves the old id stored, and the announcement can appear
                                // on a later pass.
                                new NotificationPrefs(context,"duyurubildirim").save(duyuruId);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            };
            Thread thread = new Thread(runnable);
            if (new ConnectionChecker(context).status == 1) {
                thread.start();
            }
        } catch (Exception ignored) {}
    }


}
