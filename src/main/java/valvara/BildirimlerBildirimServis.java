/*
 * On every start command, spawns a thread that sends a single broadcast with action
 * "bildirimservisi" and tip "normal", limited to this app's package. The service does not stop
 * itself afterwards. Because START_STICKY is returned, the system may recreate it after it is
 * killed.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

@SuppressLint("NewApi")
public class BildirimlerBildirimServis extends Service {

    public Handler handler = new Handler();
    public Timer timer;
    public Thread worker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Interrupts the thread that calls onDestroy, not the worker; the NullPointerException
            // catch below covers a null timer.
            Thread.currentThread().interrupt();
            worker = null;
            timer.cancel();
        } catch (NullPointerException e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Runnable r = new Runnable() {
            @Override
            public void run() {

                Intent intentToActivity = new Intent();
                intentToActivity.setPackage(getPackageName());
                intentToActivity.setAction("bildirimservisi");
                intentToActivity.putExtra("tip", "normal");
                sendBroadcast(intentToActivity);
            }

        };
        worker = new Thread(r);
        worker.start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
