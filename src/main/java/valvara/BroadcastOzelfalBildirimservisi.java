/*
 * Fetches a count for the current user and, when it is positive, posts a notification that opens
 * OzelFalSonuclari. It follows the same flow as the Yildiz receiver but uses its own script, icon
 * and target activity. onReceive sets the title from the "neresi" extra and builds the
 * OzelFalBildirimServis intent. A worker thread then POSTs "islem" and "user", decodes the
 * ISO-8859-9 reply and takes "sayi" from the first JSON element. A positive count posts id 0 and
 * stops the companion service; notified and resultCount are then updated.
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
import com.pritera.deryaabla.OzelFalSonuclari;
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

public class BroadcastOzelfalBildirimservisi extends BroadcastReceiver {
	
	public String requestType;
	public String title;
	public String body;
	public Intent service;
	public Context context;
	public int icon;
	public String data2;
	/**
	 * Shared across instances; it is written only on the path where the count parsed and is never
	 * reset here.
	 */
	public static int notified=0;
	/**
	 * Holds the most recent parsed count, including zero or negative values.
	 */
	public static int resultCount=0;
	public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	
	@SuppressLint("UnspecifiedImmutableFlag")
	@Override
	public void onReceive(Context arg0, Intent intent) {
		
		// A missing bundle or missing "neresi" throws here on the main thread, so no request is
		// made.
		requestType = intent.getExtras().getString("neresi");
		context=arg0;
		// The match is case-sensitive: "sonucsayi" selects khv_fl_yrm as the title, and every
		// other value selects ozel_1_2.
		if (requestType.equals("sonucsayi")) {
		title=context.getResources().getString(R.string.khv_fl_yrm);
		body=context.getResources().getString(R.string.hadi_hyrlisi);
		}
		else {
		title=context.getResources().getString(R.string.ozel_1_2);
		body=context.getResources().getString(R.string.hadi_hyrlisi);
		}
		// Stopped once a positive count is notified; this receiver never starts it.
		service=new Intent(context,OzelFalBildirimServis.class);
		service.setPackage(context.getPackageName());
		// The thread is not tracked, so several broadcasts in a row each run their own request and
		// notification.
		new Thread(() -> {
			try {
				int internetext = 0;
				ConnectionChecker ns = new ConnectionChecker(context);
				internetext = ns.status;

				// Status values other than 1 skip the whole request and the notification.
				if (internetext == 1) {
					// Permits the synchronous network call below on this worker thread, which keeps
					// it off the receiver's main thread.
					StrictMode.setThreadPolicy(policy);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The raw extra is forwarded as "islem", so a value other than "sonucsayi"
					// still reaches the server.
					nameValuePairs.add(new BasicNameValuePair("islem", requestType));
					UserInfo ui = new UserInfo(context);
					String user = ui.username;
					nameValuePairs.add(new BasicNameValuePair("user", user));

					InputStream is = null;
					try {
						org.apache.http.impl.client.DefaultHttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
						// The request has the same shape as in the Yildiz receiver; only the
						// script path differs.
						HttpPost httppost = new HttpPost(MainActivity.SITE_URL+ "/app2/ozelfalsonuclari.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						HttpResponse response = FirebasePerfHttpClient.execute(
								httpclient, httppost);
						// The entity stream is read below; any exception up to here leaves is
						// null.
						HttpEntity entity = response.getEntity();

						is = entity.getContent();

					} catch (Exception e) {
					}

					String result = null;
					try {
						// Wrapping a null stream throws, so a failed request yields a null result
						// and parsing is skipped.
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
							// Bad JSON, an empty array or a missing "sayi" key throws
							// JSONException and leaves data2 unchanged.
							data2 = jArray.getJSONObject(0).getString("sayi");
						} catch (JSONException e1) {
						}
					}


					NotificationCompat.Builder s = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");

					icon = R.drawable.not_kahve3;
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), icon);
					s.setSmallIcon(icon);
					s.setTicker(title);
					s.setContentTitle(title);
					s.setContentText(body);
					s.setLights(Color.BLUE, 500, 500);
					s.setAutoCancel(true);
					s.setLargeIcon(b);
					// Taking the request code from the clock keeps this PendingIntent from
					// overwriting one from an earlier post.
					int icc = (int) System.currentTimeMillis();
					s.setSound(Uri.parse("android.resource://"  + context.getPackageName() + "/" + R.raw.uyari));

					Intent i = new Intent(context, OzelFalSonuclari.class);
					i.setPackage(context.getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						// API 31 and up requires an explicit mutability flag.
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_UPDATE_CURRENT));
					}

					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Channel creation repeats on each run; an existing channel with this id is
					// kept.
					if (Build.VERSION.SDK_INT >= 26) {
						notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
					}

					// parseInt on a null data2 throws and ends the thread here. For example, "2"
					// posts the notification, while "0" falls through and records resultCount 0
					// without posting.
					if (Integer.parseInt(data2) > 0) {
						// Shares id 0 with the other two receivers, so the newest of these posts
						// replaces the previous one.
						notificationManager.notify(0, s.build());
						context.stopService(service);
					}

					// Reached only after a successful parse above, so notified marks that a count
					// was read.
					notified = 1;
					resultCount = Integer.parseInt(data2);
				}
			} catch (Exception ex) {
			}
		}).start();
	}
}
