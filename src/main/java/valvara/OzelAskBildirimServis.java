/*
 * Broadcasts an "ozelaskbildirimservisi" intent within this package every ten seconds, starting at
 * once. Each broadcast carries the current place string as the "neresi" extra. onStartCommand
 * reads place from the start intent and launches a thread that runs startService, which swaps in a
 * new Timer; the loop runs until onDestroy cancels it.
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
public class OzelAskBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public Thread three;
	public String place;


	public Handler mHandler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, or one with no extras throws here and falls back
		// to "sonucsayi"; extras without the key leave place null.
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

					i.setAction("ozelaskbildirimservisi");
					sendBroadcast(i);

				}
			};
			// Ten-second period with no end; onDestroy or a later start cancels it.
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
