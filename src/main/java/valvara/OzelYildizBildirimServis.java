/*
 * Broadcasts an "ozelyildizbildirimservisi" intent within this package every ten seconds, starting
 * at once, with place as the "neresi" extra. onStartCommand reads place and starts a thread that
 * runs startService, which replaces any previous Timer. onDestroy cancels the current one.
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
public class OzelYildizBildirimServis extends Service {
	public Timer timer;
	public TimerTask timerTask;
	public Thread three;
	public String place;

	public Handler mHandler = new Handler();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// With a null intent or no extras the lookup throws and place becomes "sonucsayi"; extras
		// missing the key give null.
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
	 * synchronized lets overlapping starts swap the timer only one after another.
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
					i.putExtra("neresi", place);

					i.setPackage(getPackageName());
					
					i.setAction("ozelyildizbildirimservisi");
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
