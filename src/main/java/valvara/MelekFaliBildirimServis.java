/*
 * Counts down a stored time and, when it runs out, broadcasts a "falsonuclariservisiyeni" intent
 * tagged "melek" within this package, then stops itself. onStartCommand sets the static counter
 * sayac and starts a thread that calls startService, which schedules a five-second TimerTask on a
 * new Timer. Each tick lowers sayac and saves it in SharedPreferences under the username plus
 * "meleksaniye", so a restart can carry on.
 */
package valvara;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.UserInfo;

@SuppressLint("NewApi")
public class MelekFaliBildirimServis extends Service {

	public Timer timer;
	public TimerTask timerTask;
	public static int sayac;
	public Thread three;
	
	public Handler mHandler = new Handler();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The extra counts as minutes: 1 gives 1*60*1000+10000 = 70000 milliseconds. A later
		// start, or one without an intent, reloads the saved remainder (0 if absent) and zeroes
		// the stored copy until the first tick rewrites it.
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
		three = new Thread(yn1);
		three.start();
		return START_STICKY;
	}
	private void startService()
	{
			try{
				if (three.isInterrupted() == false){
					if (timer != null){
						timer.cancel();
					}
					timer = new Timer();
					timerTask = new TimerTask(){
						@Override
						public void run() {
				
							// The first tick comes immediately, so 70000 reaches 0 on the 14th
							// tick, 65 seconds after scheduling; integer division by 1000 also
							// counts any remainder under one second as zero.
							sayac = sayac - 5*1000;
							kaydetSaniye(sayac);
							int temp = sayac/1000;
							if ((temp) <= 0){
								Intent i = new Intent();
								i.setPackage(getPackageName());
								i.setAction("falsonuclariservisiyeni");
								i.putExtra("tip", "melek");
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
								// The key is written as 0 and then removed, so nothing is left to
								// resume from.
								kaydetSaniye(0);
								temizleSaniye();
								stopSelf();
							}
				
				
						}
					};
					timer.schedule(timerTask, 0, 5*1000);
				}
			}catch (Exception ez){
				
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

		flag = mps.getInt(new UserInfo(this).username+ "meleksaniye", flag);

		return flag;
	}
	@SuppressLint("NewApi")
	public void kaydetSaniye(int a) {
		String patern = getPackageName();

		SharedPreferences mps = getApplicationContext().getSharedPreferences(patern, 0);// mode

		SharedPreferences.Editor Ed = mps.edit();

		Ed.putInt(new UserInfo(this).username+"meleksaniye", a);
		
		Ed.apply();

	}
	public void temizleSaniye(){
		String patern = getPackageName();
	    SharedPreferences mps=getApplicationContext().getSharedPreferences(patern, 0);// mode
	    SharedPreferences.Editor Ed=mps.edit();
	    Ed.remove(new UserInfo(this).username+"meleksaniye");
	    Ed.apply();
	}

}
