/*
 * Keeps a Timer that sends the "duyurubildirimservisi" broadcast to this package, first after 100
 * seconds and then every 12 hours; it is replaced on each start command and cancelled in
 * onDestroy.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DuyuruBildirimlerBildirimServis extends Service {
 
	public Timer timer;
	public TimerTask task;
	public Thread th;
	
	/**
	 * Synchronized so that calls of this method cannot interleave their cancel and replace of
	 * timer. schedule(task, 100000, 1000*60*60*12) means the first send comes at 100 s and the
	 * next ones every 43200000 ms.
	 */
	private synchronized void startDTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			
			@Override
			public void run() {
				Intent toBroadcast = new Intent();
				toBroadcast.setPackage(getPackageName());
				toBroadcast.setAction("duyurubildirimservisi");
				sendBroadcast(toBroadcast);
			}
		};
		timer.schedule(task,100000,1000 * 60 * 60 * 12);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
 
	@Override
	public void onCreate() {
		super.onCreate();
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		Thread.currentThread().interrupt();
		th = null;
		try {
			timer.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command cancels the previous Timer and creates another, so only the last one
		// runs and is cancelled in onDestroy.
		th=new Thread(() -> startDTimer()); 
		th.start();
	    return Service.START_STICKY;
	    
	}
}
