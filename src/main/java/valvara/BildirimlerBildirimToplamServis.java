/*
 * Each start command spawns a thread that sends one broadcast, action "bildirimservisi" with tip
 * "toplam", restricted to this package. START_NOT_STICKY means the system won't recreate the
 * service after killing it unless a new start arrives.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

@SuppressLint("NewApi")
public class BildirimlerBildirimToplamServis extends Service {

    public Handler handler = new Handler();
    public Thread worker;

    @Override
    public void onCreate() { super.onCreate();  }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts whichever thread runs onDestroy; the worker field is left as it is.
        Thread.currentThread().interrupt();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Runnable r = new Runnable() {
            @Override
            public void run() {

                Intent intentToActivity = new Intent();
                intentToActivity.setPackage(getPackageName());
                intentToActivity.setAction("bildirimservisi");
                intentToActivity.putExtra("tip", "toplam");
                sendBroadcast(intentToActivity);
            }
        };
        worker = new Thread(r);
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
