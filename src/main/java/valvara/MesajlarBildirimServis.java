/*
 * Sends one "mesajservisi" broadcast within this package from a new thread each time the service
 * is started, and schedules no repeating task. It returns START_NOT_STICKY, so the system does not
 * recreate the service after killing it.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

@SuppressLint("NewApi")
public class MesajlarBildirimServis extends Service {

	public Timer timer;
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
		return START_NOT_STICKY;
	}
	private void startService()
	{

					Intent i = new Intent();
					i.setPackage(getPackageName());
					i.setAction("mesajservisi");
					sendBroadcast(i);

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
			
			
		try{
			timer.cancel();
			stopSelf();
		}catch (RuntimeException e){
			
		}
		
		
	}
}
