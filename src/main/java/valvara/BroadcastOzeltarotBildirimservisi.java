/*
 * Runs the same count-and-notify flow as the other Ozel receivers, but the request does not depend
 * on the broadcast: the title is fixed, "islem" is always "sonucsayi" and the username is sent as
 * "kullaniciadi". A worker thread POSTs to ozeltarotsonuclari.php under SITE_URL and reads "sayi"
 * from the first JSON array element. A positive count posts notification id 0, which opens
 * OzelTarotSonuclari, and stops OzelTarotBildirimServis. The static notified and resultCount
 * fields record the outcome.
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
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.OzelTarotSonuclari;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.UserInfo;
import unnamed.ConnectionChecker;

public class BroadcastOzeltarotBildirimservisi extends BroadcastReceiver {

	public String title;
	public String body;
	public Intent service;
	public Context context;
	public int icon;
	public String data2;
	/**
	 * Static flag shared across instances; set to 1 after each run whose count parsed.
	 */
	public static int notified=0;
	/**
	 * Last parsed count; keeps its previous value when the request or the parse fails.
	 */
	public static int resultCount=0;
	public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	@SuppressLint("UnspecifiedImmutableFlag")
	@Override
	public void onReceive(Context arg0, Intent arg1) {

		context=arg0;
		// Title and body do not vary with the broadcast.
		title=context.getResources().getString(R.string.ozel_trt_yrm_geldi);
		body=context.getResources().getString(R.string.hadi_hyrlisi);
		// Explicit intent to the companion service; it is stopped only after a positive count.
		service=new Intent(context,OzelTarotBildirimServis.class);
		service.setPackage(context.getPackageName());
		// The blocking work runs off the main thread; any exception inside ends the thread
		// silently.
		new Thread(() -> {
			try {
				int internetext = 0;
				ConnectionChecker ns = new ConnectionChecker(context);
				internetext = ns.status;

				// Proceeds only when the status is 1.
				if (internetext == 1) {
					// Needed because the HTTP call below blocks; it runs on a worker thread, not the
					// receiver's main thread.
					StrictMode.setThreadPolicy(policy);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Hard-coded "sonucsayi", where the fal and Yildiz receivers forward the
					// "neresi" extra.
					nameValuePairs.add(new BasicNameValuePair("islem", "sonucsayi"));
					UserInfo ui = new UserInfo(context);
					String user = ui.username;
					// The username key here is "kullaniciadi", not the "user" key the other two
					// receivers send.
					nameValuePairs.add(new BasicNameValuePair("kullaniciadi", user));
					InputStream is = null;
					try {

						org.apache.http.impl.client.DefaultHttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
						HttpPost httppost = new HttpPost(MainActivity.SITE_URL+"/app2/ozeltarotsonuclari.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						// On any exception is stays null, and the read below then throws, leaving
						// result null.
						HttpResponse response = FirebasePerfHttpClient.execute(httpclient, httppost);
						HttpEntity entity = response.getEntity();
						is = entity.getContent();

					} catch (Exception e) {
					}

					String result = null;
					try {
						// Decodes the reply as ISO-8859-9 and rejoins every line with a newline.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-9"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception e) {
					}

					if (result != null) {
						try {
							JSONArray jArray = new JSONArray(result);
							// An empty array, a missing key or non-JSON text throws JSONException
							// and leaves data2 as it was.
							data2 = jArray.getJSONObject(0).getString("sayi");
						} catch (JSONException e1) {
						}
					}


					NotificationCompat.Builder s = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");
					icon=R.drawable.tarot_cover;
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), icon);
					s.setSmallIcon(icon);
					s.setTicker(title);
					s.setContentTitle(title);
					s.setContentText(body);
					s.setLights(Color.BLUE, 500, 500);
					s.setAutoCancel(true);
					s.setLargeIcon(b);
					// A clock-based request code keeps the PendingIntents of different posts
					// apart.
					int icc=(int)System.currentTimeMillis();
					s.setSound(Uri.parse("android.resource://"  + context.getPackageName() + "/" + R.raw.uyari));
					Intent i = new Intent(context, OzelTarotSonuclari.class);
					i.setPackage(context.getPackageName());
					// Reuses an OzelTarotSonuclari already on top instead of opening another.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// FLAG_MUTABLE is added only from API 31, where a mutability flag is
					// mandatory.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_UPDATE_CURRENT));
					}


					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= 26) {
						notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
					}
				
				
	    	    	// A null data2 throws NumberFormatException into the outer catch, so neither
	    	    	// static field changes. For example, "1" posts and stops the service, while
	    	    	// "0" or "-1" only records the count.
	    	    	if (Integer.parseInt(data2)>0) {
	    	    	// Id 0 is shared with the other two receivers, so each post replaces whichever
	    	    	// of them was shown.
	    	    	notificationManager.notify(0, s.build());
	    	    	context.stopService(service);
	    	    	}
    			
	    	    	notified=1;
	    	    	resultCount=Integer.parseInt(data2);
				}
			} catch (Exception ex) {
			}
		}).start();
	}
}
