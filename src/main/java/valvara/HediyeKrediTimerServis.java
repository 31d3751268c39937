/*
 * Counts a duration given in seconds down by 1000 ms each second in the static zaman, saving what
 * is left under "hediyekredisharedtimer" so a later start can resume it. When 1000 or less
 * remains, the timer is cancelled, both hediyekredi keys are removed and the service stops itself.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class HediyeKrediTimerServis extends Service {
	
	public Timer timer;
	public TimerTask task;
	public Thread th;
	public static int zaman;

	/**
	 * th is the thread this method runs on, so scheduling is skipped only if that thread was
	 * interrupted first. For example, saniye 60 gives 60000; the 59th tick, about 58 s in, leaves
	 * 1000 and ends the count.
	 */
	private void startTimer() {
		try {
			if (!th.isInterrupted()) {
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						Intent zz = new Intent();
						zaman = zaman - 1000;
						saveTimer(zaman);
						if (zaman <= 1000) {
							try {
								timer.cancel();
								task.cancel();
								timer = null;
							} catch (NullPointerException ex) {
							}
							saveTimer(0);
							clearSavedState();
							stopSelf();
						}
					}
				};
				timer.schedule(task, 0, 1000);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Also removes "hediyekredisharedyuzde", a key this class only clears.
	 */
	public void clearSavedState() {
		String dil = getPackageName();
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		prefs.edit().remove("hediyekredisharedtimer").remove("hediyekredisharedyuzde").apply();
		stopService(new Intent(this, HediyeKrediTimerServis.class));
	}

	public int getSavedTimer() {
		String dil=getPackageName();
		SharedPreferences prefs= getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		return prefs.getInt("hediyekredisharedtimer",0);
	}
	
	@SuppressLint("NewApi")
	public void saveTimer(int zaman) {
		String dil=getPackageName();
		SharedPreferences prefs= getApplicationContext().getSharedPreferences(dil,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt("hediyekredisharedtimer",zaman);
		editor.apply();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
		    timer.cancel();
		    task.cancel();
		    th.interrupt();
		    th = null;
		} catch (Exception ex) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (startId == 1) {
			// Converts seconds to milliseconds; the first start needs an intent with extras.
			zaman = intent.getExtras().getInt("saniye")*1000;
		} else {
			// Any start after the first reads the saved value and writes 0; with nothing saved,
			// zaman is 0 and the first tick stops the service.
			zaman = getSavedTimer();
			saveTimer(0);
		}
	
		th=new Thread(() -> startTimer()); 
		th.start();
	    return Service.START_STICKY;
	}
}
