/*
 * Counts down a stored time and, when it runs out, broadcasts a "falsonuclariservisiyeni" intent
 * tagged "tarot" within this package and stops itself. onStartCommand sets the static counter
 * sayac and starts an unnamed thread that calls startService, which schedules a five-second
 * TimerTask. Each tick lowers sayac and saves it in SharedPreferences under the username plus
 * "tarotsaniye" for a restart to resume.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.UserInfo;

@SuppressLint("NewApi")
public class TarotFaliBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public static int sayac;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The extra is taken as minutes plus ten seconds, e.g. 3 gives 3*60*1000+10000 = 190000
		// milliseconds. Other starts reload the saved value (0 if absent) and reset the stored
		// copy to 0 until the next tick.
		if (startId == 1 && intent != null){
			sayac = intent.getExtras().getInt("saniye")*60*1000+10000;
		}else{
			sayac = yukle();
			kaydetSaniye(0);
		}
		
		Runnable yn1 = new Runnable(){
	    	public void run(){
	    		startService();
	    		
	    	}
		};
		new Thread(yn1).start();
		return START_STICKY;
	}
	/**
	 * synchronized makes overlapping starts cancel and replace timer in turn.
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
		
						// The first tick is immediate, so 190000 reaches 0 on the 38th tick, 185
						// seconds in.
						sayac = sayac - 5*1000;
						kaydetSaniye(sayac);
						int temp = sayac/1000;
						if ((temp) <= 0){
							Intent i = new Intent();
							i.setPackage(getPackageName());
							i.setAction("falsonuclariservisiyeni");
							i.putExtra("tip", "tarot");
							sendBroadcast(i);
							
							try{
								if(timer != null){
						            // this also puts all scheduled timer task invocations to the garbage too
						            timer.cancel();
						            timerTask.cancel();
						            timer = null;
						        }
							}catch(Exception ez) {
								
							}
							// Zeroing and then removing the key leaves no remainder for a later
							// start.
							kaydetSaniye(0);
							temizleSaniye();
							stopSelf();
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
		
	}

	public int yukle() {

		int flag=0;
		String patern = getPackageName();
		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		flag = mps.getInt(new UserInfo(this).username+ "tarotsaniye", flag);

		return flag;
	}
	@SuppressLint("NewApi")
	public void kaydetSaniye(int a) {
		String patern = getPackageName();

		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		SharedPreferences.Editor Ed = mps.edit();

		Ed.putInt(new UserInfo(this).username+"tarotsaniye", a);

		Ed.apply();

	}
	public void temizleSaniye(){
		String patern = getPackageName();
	    SharedPreferences mps=getApplicationContext().getSharedPreferences(patern, 0);// mode
	    SharedPreferences.Editor Ed=mps.edit();
	    Ed.remove(new UserInfo(this).username+"tarotsaniye");
	    Ed.apply();
	}

}
