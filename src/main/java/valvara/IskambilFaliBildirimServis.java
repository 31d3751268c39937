/*
 * Counts down a stored time and, when it runs out, broadcasts a "falsonuclariservisiyeni" intent
 * tagged "iskambil" within this package, then stops the service. onStartCommand sets the static
 * counter sayac and starts a short-lived thread that calls startService. startService schedules a
 * five-second TimerTask on a new Timer. Each tick takes five seconds off sayac and saves the rest
 * in SharedPreferences under the username plus "iskambilsaniye", which a later restart reads back.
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
public class IskambilFaliBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public static int sayac;
	public Thread three;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The extra is read as minutes, turned into milliseconds and increased by ten seconds,
		// e.g. 2 gives 2*60*1000+10000 = 130000. Any other start resumes from the saved value,
		// which is 0 when nothing is stored, so the first tick then broadcasts at once.
		if (startId == 1 && intent != null){
			sayac = intent.getExtras().getInt("saniye")*60*1000+10000;
		}else{
			sayac = yukle();
			kaydetSaniye(0);
		}
		
		Runnable runnable = new Runnable(){
	    	public void run(){
	    		startService();
	    		
	    	}
		};
		three = new Thread(runnable);
		three.start();
		return START_STICKY;
	}
	private void startService()
	{
		try{
			if (three.isInterrupted() == false){
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timerTask = new TimerTask(){
					@Override
					public void run() {
						
						// The first tick runs with no delay, so 130000 drops to 125000 at once and
						// reaches 0 on the 26th tick, 125 seconds in.
						sayac = sayac-5*1000;
						kaydetSaniye(sayac);
						
						int temp = sayac/1000;
						if ((temp) <= 0){
							Intent i = new Intent();
							i.setPackage(getPackageName());
							i.setAction("falsonuclariservisiyeni");
							i.putExtra("tip", "iskambil");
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
							// Writing 0 and then removing the key leaves nothing to resume from.
							kaydetSaniye(0);
							temizleSaniye();
							stopSelf();
						}
					}
				};
				timer.schedule(timerTask, 0, 5*1000);
			}
		}catch (Exception dx){
			
		}
		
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
			timer.cancel();
			timerTask.cancel();
			three.interrupt();
			three = null;
		}catch (Exception e){
			
		}
		
	}
	public int yukle() {

		int flag=0;
		String patern = getPackageName();
		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		flag = mps.getInt(new UserInfo(this).username+ "iskambilsaniye", flag);

		return flag;
	}
	@SuppressLint("NewApi")
	public void kaydetSaniye(int a) {
		String patern = getPackageName();

		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		SharedPreferences.Editor Ed = mps.edit();

		Ed.putInt(new UserInfo(this).username+"iskambilsaniye", a);

		Ed.apply();

	}
	public void temizleSaniye(){
		String patern = getPackageName();
	    SharedPreferences mps=getApplicationContext().getSharedPreferences(patern, 0);// mode
	    SharedPreferences.Editor Ed=mps.edit();
	    Ed.remove(new UserInfo(this).username+"iskambilsaniye");
	    Ed.apply();
	}
}
