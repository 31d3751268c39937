/*
 * Counts down in 5-second steps and, at zero, broadcasts action "falsonuclariservisiyeni" with tip
 * "baht" to this package, then stops itself. onStartCommand sets the starting time and starts a
 * worker thread that only replaces any old Timer with a new one. The scheduled task decrements the
 * shared static counter and writes it to preferences under the user's name plus "bahtsaniye" on
 * every tick. A restart without the original intent continues from that stored value.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.UserInfo;

@SuppressLint("NewApi")
public class BahtFaliBildirimServis extends Service {

    // Remaining time in milliseconds, counted down by 5000 on every tick
    public static int remainingTime;

    public Timer timer;
    public TimerTask task;

    public Handler handler = new Handler();
    public Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These steps share one try: a null timer makes the first call throw, so the task cancel
        // and the worker interrupt are then skipped.
        try {
            timer.cancel();
            task.cancel();
            worker.interrupt();
            worker = null;
        } catch (Exception ignore) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a first start with an intent reads the "saniye" extra, as minutes: 1 gives
        // 60000+10000 = 70000 ms. A restart reads the saved value instead and resets it to 0 until
        // the first tick writes the real remainder back.
        if (startId == 1 && intent != null) {
            remainingTime = intent.getExtras().getInt("saniye") * 60000 + 10000;
        } else {
            remainingTime = getSavedSeconds();
            saveSeconds(0);
        }

        Runnable r = new Runnable() {

            @Override
            public void run() {

                try {
                    if (!worker.isInterrupted()) {

                        // Cancels the timer of an earlier start so that two timers don't decrement
                        // the same static counter.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {

                                int remT = 0;
                                Intent intentToActivity = new Intent();
                                // The new value goes both into the static field and into remT.
                                // From 70000, the first tick at delay 0 leaves 65000, and the 14th
                                // tick, at 65 s, reaches 0.
                                remT = remainingTime -= 5000;

                                saveSeconds(remT);

                                // Integer division ends the countdown once fewer than 1000 ms
                                // remain, including negative values from a zero or missing stored
                                // time.
                                if (remainingTime / 1000 <= 0) {
                                    intentToActivity = new Intent();

                                    intentToActivity.setPackage(getPackageName());
                                    intentToActivity.setAction("falsonuclariservisiyeni");
                                    intentToActivity.putExtra("tip", "baht");
                                    sendBroadcast(intentToActivity);
                                    try {
                                        // The null check skips the cancels when another path has
                                        // already cleared the timer, and the catch swallows
                                        // anything else.
                                        if (timer != null) {
                                            timer.cancel();
                                            task.cancel();
                                            timer = null;
                                        }
                                    } catch (Exception e) {

                                    }

                                    saveSeconds(0);
                                    // Writing 0 and then removing the key leaves no entry, and
                                    // getSavedSeconds then returns its default of 0.
                                    clearSavedSeconds();
                                    stopSelf();
                                }
                            }
                        };

                        timer.schedule(task, 0, 5000);
                    }
                } catch (Exception e) {

                }
            }
        };

        worker = new Thread(r);
        worker.start();
        return START_STICKY;
    }

    public int getSavedSeconds() {
        String prefsKey = getPackageName();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(prefsKey, MODE_PRIVATE);
        return preferences.getInt(new UserInfo(this).username + "bahtsaniye", 0);
    }

    @SuppressLint("NewApi")
    public void saveSeconds(int seconds) {
        String prefsKey = getPackageName();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(prefsKey, MODE_PRIVATE);

        SharedPreferences.Editor wEditor = preferences.edit();
        wEditor.putInt(new UserInfo(this).username + "bahtsaniye", seconds);
        wEditor.apply();
    }

    public void clearSavedSeconds() {
        String prefsKey = getPackageName();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(prefsKey, MODE_PRIVATE);
        SharedPreferences.Editor wEditor = preferences.edit();
        wEditor.remove(new UserInfo(this).username + "bahtsaniye");
        wEditor.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
