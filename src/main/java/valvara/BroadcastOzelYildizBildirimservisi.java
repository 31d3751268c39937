/*
 * Fetches a count for the current user from the server and posts a notification when it is above
 * zero. onReceive picks the title from the "neresi" extra and builds an intent for
 * OzelYildizBildirimServis. A worker thread then checks ConnectionChecker, POSTs "islem" and
 * "user" to SITE_URL plus ozelyildizsonuclari.php, and reads "sayi" from the first element of the
 * JSON array in the reply. A positive count posts notification id 0, which opens
 * OzelYildizSonuclari, and stops that service. The static fields notified and resultCount keep the
 * last parsed outcome.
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
import com.pritera.deryaabla.OzelYildizSonuclari;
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

public class BroadcastOzelYildizBildirimservisi extends BroadcastReceiver {
	
	public String requestType;
	public String title;
	public String body;
	public Intent service;
	public Context context;
	public int icon;
	public String data2;
	/**
	 * Static, so it outlives this receiver instance; set to 1 only after a count was parsed and
	 * compared, whether or not a notification was posted.
	 */
	public static int notified=0;
	/**
	 * Last parsed "sayi" value; unchanged when the request, read or parse fails, because parseInt
	 * throws before this is assigned.
	 */
	public static int resultCount=0;
	public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	
	@SuppressLint("UnspecifiedImmutableFlag")
	@Override
	public void onReceive(Context arg0, Intent intent) {
		
		// Throws a NullPointerException when the intent has no extras or no "neresi" string, so no
		// work starts; the same value is later sent as "islem".
		requestType = intent.getExtras().getString("neresi");
		context=arg0;
		// Only the exact string "sonucsayi" picks the first title; any other value gets ozel_1_2,
		// while the body is the same in both branches.
		if (requestType.equals("sonucsayi")) {
		title=context.getResources().getString(R.string.ozel_yildiz_yrm_geldi);
		body=context.getResources().getString(R.string.hadi_hyrlisi);
		}
		else {
		title=context.getResources().getString(R.string.ozel_1_2);
		body=context.getResources().getString(R.string.hadi_hyrlisi);
		}
		// Explicit intent for the companion service, used only to stop it once a positive count
		// has been notified.
		service=new Intent(context,OzelYildizBildirimServis.class);
		service.setPackage(context.getPackageName());
		// onReceive returns at once because the work runs on a new thread; the outer catch
		// swallows every exception inside, so a failure ends the thread with no notification.
		new Thread(() -> {
			try {
				int internetext = 0;
				ConnectionChecker ns = new ConnectionChecker(context);
				// Only status 1 proceeds; any other value ends the thread with nothing sent and
				// the static fields untouched.
				internetext = ns.status;

				if (internetext == 1) {
					// Lets the blocking HTTP call below run on this worker thread instead of
					// failing under the default thread policy.
					StrictMode.setThreadPolicy(policy);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("islem", requestType));
					UserInfo ui = new UserInfo(context);
					String user = ui.username;
					nameValuePairs.add(new BasicNameValuePair("user", user));

					InputStream is = null;
					try {

						org.apache.http.impl.client.DefaultHttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
						HttpPost httppost = new HttpPost(MainActivity.SITE_URL+ "/app2/ozelyildizsonuclari.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						// If any step of the request throws, is stays null and the read below
						// fails as well.
						HttpResponse response = FirebasePerfHttpClient.execute(
								httpclient, httppost);
						HttpEntity entity = response.getEntity();

						is = entity.getContent();

					} catch (Exception e) {
					}

					String result = null;
					try {
						// Wrapping a null stream throws, which leaves result null; the reply bytes
						// are decoded as ISO-8859-9.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-9"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							// Each line gets a trailing newline, which JSONArray parsing skips as
							// whitespace.
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception e) {
					}

					if (result != null) {
						// parse json data
						try {
							JSONArray jArray = new JSONArray(result);
							// Only the first element's "sayi" is read, as a string. A malformed
							// body, an empty array or a missing key throws JSONException and
							// leaves data2 with its earlier value, which is null on a fresh
							// receiver.
							data2 = jArray.getJSONObject(0).getString("sayi");
						} catch (JSONException e1) {
						}
					}


					NotificationCompat.Builder s = new NotificationCompat.Builder(context.getApplicationContext(), "derya_abla");

					icon = R.drawable.kucukyildiz;
					Bitmap b = BitmapFactory.decodeResource(context.getResources(), icon);
					s.setSmallIcon(icon);
					s.setTicker(title);
					s.setContentTitle(title);
					s.setContentText(body);
					s.setLights(Color.BLUE, 500, 500);
					s.setAutoCancel(true);
					s.setLargeIcon(b);
					// The milliseconds, truncated to int, become the PendingIntent request code,
					// so posts made at different moments get separate PendingIntents instead of
					// updating an older one.
					int icc = (int) System.currentTimeMillis();
					s.setSound(Uri.parse("android.resource://"  + context.getPackageName() + "/" + R.raw.uyari));

					Intent i = new Intent(context, OzelYildizSonuclari.class);
					i.setPackage(context.getPackageName());
					// CLEAR_TOP with SINGLE_TOP reuses an OzelYildizSonuclari that is already on
					// top instead of stacking a second copy.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is
					// added there; older versions use UPDATE_CURRENT alone.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT));
					} else {
						s.setContentIntent(PendingIntent.getActivity(context,icc,i,PendingIntent.FLAG_UPDATE_CURRENT));
					}

					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Channels exist from API 26; recreating an existing channel id leaves it in
					// place, so this call runs on every receive.
					if (Build.VERSION.SDK_INT >= 26) {
						notificationManager.createNotificationChannel(new NotificationChannel("derya_abla", "Derya abla", NotificationManager.IMPORTANCE_DEFAULT));
					}

					// A null data2 makes parseInt throw NumberFormatException into the outer
					// catch. For example, "sayi" of "3" posts the notification and stops the
					// service, while "0" only records resultCount 0.
					if (Integer.parseInt(data2) > 0) {
						// Id 0 with no tag replaces any notification already shown under id 0,
						// including those from the fal and tarot receivers.
						notificationManager.notify(0, s.build());
						context.stopService(service);
					}

					notified = 1;
					resultCount = Integer.parseInt(data2);
				}
			} catch (Exception ex) {
			}
		}).start();
	}
}
