/*
 * Runs a countdown that survives restarts by saving the remaining milliseconds in
 * SharedPreferences under the username plus "kahvesaniye". onStartCommand sets the static zaman
 * from the intent on the first start, or from the saved value otherwise. A Timer then subtracts
 * 5000 every 5 seconds and saves what is left. Once under one second, it broadcasts
 * "falsonuclariservisiyeni" with tip "kahve", clears the saved value and stops the service.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.UserInfo;

@SuppressLint("NewApi")
public class HazirKahveFaliBildirimServis extends Service {
	
	public Timer timer;
	public TimerTask task;
	public static int zaman;
	public Handler handler=new Handler();

	/**
	 * The first tick runs immediately. For example, saniye 3 gives 190000, which reaches 0 on the
	 * 38th tick, about 185 s after start.
	 */
	private void startKTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				zaman = zaman - 5000;
				saveKTimer(zaman);
				// Integer division makes any remainder under 1000, negatives included, count as
				// finished.
				if (zaman/1000 <=0) {
					Intent toBroadcast = new Intent();
					toBroadcast.setPackage(getPackageName());
					toBroadcast.setAction("falsonuclariservisiyeni");
					toBroadcast.putExtra("tip", "kahve");
					sendBroadcast(toBroadcast);
					try {
						timer.cancel();
						task.cancel();
					} catch (NullPointerException ex) {
					}
					task.cancel();
					timer = null;
					saveKTimer(0);
					clearTimerState();
					stopSelf();
				}
			}
		};
		timer.schedule(task, 0, 5000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void clearTimerState() {
		String dil = getPackageName();
		SharedPreferences prefs= getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		prefs.edit().remove(new UserInfo(this).username + "kahvesaniye").apply();
	}

	public int getKTimer() {
		String dil = getPackageName();
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		return prefs.getInt(new UserInfo(this).username + "kahvesaniye",0);

	}
	
	@SuppressLint("NewApi")
	public void saveKTimer(int zaman) {
		String dil = getPackageName();
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(new UserInfo(this).username+ "kahvesaniye", zaman);
		editor.apply();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (startId == 1 && intent != null) {
			// Adds 10000 ms on top of the minutes in "saniye"; the intent must carry extras here.
			zaman = intent.getExtras().getInt("saniye") * 60 * 1000 + 10000;
		} else {
			// Sticky restarts and later starts resume from the saved value and zero it; with
			// nothing saved, zaman is 0 and the first tick finishes at once.
			zaman = getKTimer();
			saveKTimer(0);

		}
		Thread th = new Thread(() -> startKTimer());
		th.start();
		return Service.START_STICKY;

	}
}
