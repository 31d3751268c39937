/*
 * Counts down a stored time and, when it runs out, broadcasts a "falsonuclariservisiyeni" intent
 * tagged "yildiz" within this package, then stops itself. onStartCommand sets the static counter
 * sayac and starts a thread that runs startService, which schedules a five-second TimerTask on a
 * new Timer. Each tick lowers sayac and saves it in SharedPreferences under the username plus
 * "yildizsaniye" for restarts.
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
public class YildiznameFaliBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public static int sayac;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The extra is read as minutes plus ten seconds: 5 gives 5*60*1000+10000 = 310000
		// milliseconds. Other starts reload the saved remainder, 0 if none, so the first tick then
		// broadcasts immediately.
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
	private void startService()
	{
		
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timerTask = new TimerTask(){
					@Override
					public void run() {
		
						// Ticks start at once, so 310000 reaches 0 on the 62nd tick, 305 seconds
						// after scheduling.
						sayac = sayac - 5*1000;
						kaydetSaniye(sayac);
						int temp = sayac/1000;
						if ((temp) <= 0){
							Intent i = new Intent();
							i.setPackage(getPackageName());
							i.setAction("falsonuclariservisiyeni");
							i.putExtra("tip", "yildiz");
							sendBroadcast(i);
							
							try{
								if(timer != null){
						            timer.cancel();
						            timerTask.cancel();
						            timer = null;
						        }
							}catch(Exception ez) {
								
							}
							// The key is set to 0 and then removed, leaving nothing to resume.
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

		flag = mps.getInt(new UserInfo(this).username+ "yildizsaniye", flag);

		return flag;
	}
    
	@SuppressLint("NewApi")
	public void kaydetSaniye(int a) {
		String patern = getPackageName();

		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		SharedPreferences.Editor Ed = mps.edit();

		Ed.putInt(new UserInfo(this).username+"yildizsaniye", a);
		
		Ed.apply();

	}
	public void temizleSaniye(){
		String patern = getPackageName();
	    SharedPreferences mps=getApplicationContext().getSharedPreferences(patern, 0);// mode
	    SharedPreferences.Editor Ed=mps.edit();
	    Ed.remove(new UserInfo(this).username+"yildizsaniye");
	    Ed.apply();
	}

}
