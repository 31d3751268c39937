/*
 * Broadcasts an "ozeltarotbildirimservisi" intent with no extras within this package every ten
 * seconds, starting immediately. Each onStartCommand starts a thread that calls startService to
 * set up the Timer, and onDestroy cancels it; the service holds no countdown or stored value.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class OzelTarotBildirimServis extends Service {
	public Timer timer;
	public TimerTask timerTask;
	public Thread three;

	public Handler mHandler = new Handler();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Runnable yn1 = new Runnable(){
	    	public void run(){
	    		startService();
	    		
	    	}
		};
		three = new Thread(yn1);
		three.start();
		return START_STICKY;
	}
	/**
	 * synchronized serialises starter threads from rapid starts on this service instance.
	 */
	private synchronized void startService()
	{

			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timerTask = new TimerTask(){
				@Override
				public void run() {
					Intent i = new Intent();
					i.setPackage(getPackageName());
					
					i.setAction("ozeltarotbildirimservisi");
					sendBroadcast(i);

				}
			};
			// Each onStartCommand replaces the previous Timer, and only the current one is kept in the field.
			timer.schedule(timerTask, 0, 10*1000);
			

	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate(){
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
			Thread.currentThread().interrupt();
			three = null;
			
		timer.cancel();
		
	}
}
