/*
 * Broadcasts an "ozelfalbildirimservisi" intent within this package every ten seconds, the first
 * at once, each with the place string as the "neresi" extra. onStartCommand sets place and starts
 * a thread that calls startService, which replaces any earlier Timer; onDestroy cancels the
 * current one.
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
public class OzelFalBildirimServis extends Service {
	public Timer timer;
	public TimerTask timerTask;
	public Thread three;
	public String place;


	public Handler mHandler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or missing extras throws and sets place to "sonucsayi"; extras lacking the
		// key leave it null.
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
	 * synchronized makes overlapping starter threads cancel and replace timer one at a time.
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
					i.setAction("ozelfalbildirimservisi");
					sendBroadcast(i);

				}
			};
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
