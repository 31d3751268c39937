/*
 * Broadcasts a "falsonuclariservisi" intent within this package every five seconds, the first one
 * at once, for as long as the service lives. onStartCommand starts a thread that calls
 * startService, which builds a fresh Timer, and onDestroy cancels that timer. No countdown or
 * stored state is kept.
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
public class KahveFaliBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public Thread three;
	public Handler mHandler = new Handler();
	public Runnable yn1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		yn1 = new Runnable(){
	    	public void run(){
	    		startService();
	    		
	    	}
		};
		three = new Thread(yn1);
		three.start();
		return START_STICKY;
	}
	private void startService()
	{
			// Each start cancels the previous Timer before replacing it, so starts made one after
			// another keep a single broadcast loop.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timerTask = new TimerTask(){
				@Override
				public void run() {
					try {
						if (three.isInterrupted() == false)
						{
							Intent i = new Intent();
							i.setPackage(getPackageName());
							i.setAction("falsonuclariservisi");
							sendBroadcast(i);
						}
					}catch (Exception dx){
						three.stop();
						three.interrupt();
					}


				}
			};
			timer.schedule(timerTask, 0, 5*1000);
		
		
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
		try{
			three.interrupt();
			three = null;
			timer.cancel();
			timerTask.cancel();
			
		}catch (Exception e){
			
		}
		
	}
}
