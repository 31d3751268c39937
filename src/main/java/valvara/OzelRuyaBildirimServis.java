/*
 * Broadcasts an "ozelruyabildirimservisi" intent within this package every ten seconds, beginning
 * at once, each carrying place as the "neresi" extra. onStartCommand takes place from the start
 * intent, then a new thread calls startService to build the Timer, and onDestroy cancels it.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class OzelRuyaBildirimServis extends Service {
	public Timer timer;
	public TimerTask timerTask;
	public Thread three;
	public String place;


	public Handler mHandler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		// A null intent, such as a sticky restart delivers, or an intent without extras throws and
		// selects "sonucsayi"; extras without the key leave place null.
		try{
			Bundle extras = intent.getExtras(); 
			place = extras.getString("neresi");
			
		}catch (NullPointerException e){
			place = "sonucsayi";
		}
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
	 * synchronized keeps concurrent starter threads from interleaving the cancel-and-replace of
	 * timer.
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
					i.putExtra("neresi", place);
					i.setAction("ozelruyabildirimservisi");
					sendBroadcast(i);

				}
			};
			// Periodic with no limit; each new start cancels the earlier timer before replacing it.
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
