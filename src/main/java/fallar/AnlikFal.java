/*
 * Runs the order screen for an instant fortune reading. A dialog collects name, marital status,
 * gender and age, and the choices are saved as they change. Pressing send leads either straight to
 * CameraActivityAnlikFal, when the product is already bought or a free reading is shown, or
 * through a credit check. On the credit path a confirmation dialog calls checkCreditsOnServer.
 * When the server agrees, the operation is recorded in the background, the camera screen opens and
 * the local credit count is lowered by fortuneCost. That cost starts at 12 and may be replaced by
 * server replies, and the background tasks share errorFlag and resultList with the activity.
 */
package fallar;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivityAnlikFal;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.EventLogger;
import unnamed.UserInfo;

/**
 * Widgets are public fields assigned in onCreate, so every method that reads them needs onCreate
 * to have run first.
 */
public class AnlikFal extends AppCompatActivity{
	public AppHelper appHelper;
	public Button sendButton,exampleVideoButton,exampleCupsButton;
	public Spinner genderSpinner, maritalSpinner,ageSpinner;
	public TextView infoView,howToView,questionView,freeInfoView,saleInfoView,titleView;
	public EditText nameField;
	public String savedName;
	public LayoutInflater inflater;
	public AlertDialog dialog;
	public ImageView basketIcon;
	/**
	 * Stays empty on the credit path, becomes "ucretsizfal" for a free reading or takes the
	 * purchase order id, and is sent to the camera screen as "sipid".
	 */
	public String orderId = "";
	/**
	 * Filled in onCreate with "15" through "89", so spinner position p means age p + 15: position
	 * 0 is "15" and position 74 is "89".
	 */
	public ArrayList<String> ageOptions = new ArrayList<String>();
	public ArrayList<String> optionList = new ArrayList<String>();
	public ArrayList<String> pendingList = new ArrayList<String>();
    /**
     * Joined to the username to form the preference key that showUsedStatus reads.
     */
    public String productKey = "anlik_fal";
	/**
	 * A second AppHelper, created in onCreate after appHelper; some messages and alerts go through
	 * it instead.
	 */
	public AppHelper alertHelper;
	public SharedPreferences prefs;
	public RelativeLayout topLayout;

	/**
	 * Set in onCreate, so getInstance returns null until the first onCreate has run.
	 */
	public static AnlikFal instance;
	public int age;
	
	public static AnlikFal getInstance() {
		return instance;
	}
	/**
	 * Permits everything; each background task applies it to its own worker thread in
	 * doInBackground.
	 */
	public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	/**
	 * Set to 1 by any failure in the tasks or the post-execute parsing. Only
	 * fallarAcikmi.onPostExecute reports it and resets it to 0.
	 */
	public int errorFlag = 0;
	/**
	 * Every task appends to and returns this one list, so their entries land in the same place.
	 */
	public ArrayList<String> resultList = new ArrayList<String>();
	public BillingManager billingHelper;
	/**
	 * Credits charged per reading; stays 12 unless a server reply carries a non-empty "kredi".
	 */
	public int fortuneCost = 12;
	public int maritalIndex;
	public int genderIndex;
	public Tracker tracker;

	/**
	 * Posts islem=falacikmi with the region and token. If "kapali" is "1", the server's "mesaj" is
	 * shown. A non-empty "kredi" such as "15" sets fortuneCost to 15 before the user presses send.
	 * Network failures are ignored and JSON errors are only logged.
	 */
	public void checkFortuneOpen(final String fortuneType){
		// Ports 80 and 443 serve plain and TLS requests.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		RequestParams prms = new RequestParams();
		prms.put("kullanici", new UserInfo(this).username);
		prms.put("islem","falacikmi");
		prms.put("bolge", fortuneType);
		prms.put("token", appHelper.getToken());
		client.post(MainActivity.SITE_URL + "/app2/genelislem.php", prms, new BaseJsonHttpResponseHandler<Object>() {
			// Returning null leaves no parsed object, so onSuccess parses the raw body string in
			// arg2 itself.
			@Override public Object parseResponse(String arg0, boolean arg1) throws Throwable {  return null; }
			@Override public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) {}
			@Override public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
				try {
					JSONArray ar = new JSONArray(arg2);
					JSONObject jj = null;
					jj= (JSONObject) ar.get(0);
					if(jj.getString("kapali").equals("1")){
						appHelper.showAlert(jj.getString("mesaj"), "", 2, 0, true);
					}
					if(!jj.getString("kredi").equals("") &&  jj.getString("kredi") != null) fortuneCost = Integer.parseInt(jj.getString("kredi"));
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
		});
	}
	
	/**
	 * Positive button of the confirmation dialog built in onSubmitClick; it shows a wait toast and
	 * then starts the server credit check.
	 */
	private void onCreditConfirmClick(View v) {
		Toast.makeText(AnlikFal.this, getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
		checkCreditsOnServer();
	}
	
	/**
	 * Asks anlikfal.php whether the user can pay fortuneCost. A "veri" of "1" proceeds, "2" shows
	 * anlik_9 and any other value shows anlik_10. Transport failures do nothing, so the user gets
	 * no feedback.
	 */
	public void checkCreditsOnServer(){
		// Final local so the anonymous handler can pass this activity to UserInfo and
		// getFortuneCost; it hides the static field of the same name.
		final AnlikFal instance = this;
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		RequestParams prms = new RequestParams();
		prms.put("kullaniciadi", new UserInfo(instance).username);
		prms.put("islem","anlikfalkrediyeterlimi");
		prms.put("kredi", String.valueOf(fortuneCost));
		prms.put("token", appHelper.getToken());
		client.post(MainActivity.SITE_URL + "/app2/anlikfal.php", prms, new BaseJsonHttpResponseHandler<Object>() {
			@Override public Object parseResponse(String arg0, boolean arg1) throws Throwable { return null; }
			
			@Override 
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) { }
			
			@Override 
			public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
				try {
					JSONArray ar =  new JSONArray(arg2);
					JSONObject jj = null;
					jj= (JSONObject) ar.get(0);
					if(jj.getString("veri").equals("1")){
						alertHelper.setInstantFortuneCount("6");
						// Records the operation with tip "ekle". The task runs in the background
						// and is not awaited before the camera opens.
						new anlikfalislem().execute("ekle");

						startCameraActivity();
						
						// kullanıcının kredisi elinden gitsin...
						int kred = appHelper.getCreditCount();
						// The deduction is applied after the camera activity is started: with 20
						// credits and a cost of 12, 8 are stored.
						kred = kred - getFortuneCost(instance);
						appHelper.setCredits(kred);
					} else{
						if(jj.getString("veri").equals("2")){
							appHelper.showAlert(getResources().getString(R.string.anlik_9), "", 2, 0, false);
						}else{
							appHelper.showAlert(getResources().getString(R.string.anlik_10), "", 2, 0, false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		});
	} 
	
	
	/**
	 * Posts islem=anlikfalacikmi over HttpURLConnection while a progress dialog is up. It appends
	 * "kapali", "neden" and "zaman" to resultList, and afterwards tells the user when sending is
	 * closed and for what reason.
	 */
	public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>>{
        @Override
		public void onPreExecute() {
        	// Opens the progress dialog that onPostExecute closes with the matching 0 flag.
        	appHelper.handleProgressDialog(1, getResources().getString(R.string.please_wait), false, this,1);
		};
		@Override
		public ArrayList<String> doInBackground(String... params) {
			StrictMode.setThreadPolicy(threadPolicy);
			try{
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("islem","anlikfalacikmi"));
			
			// Stays null when the request fails, so the read below throws as well and errorFlag is
			// set again.
			InputStream instream = null;
			try   { 
				HttpURLConnection urlCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL + "/app2/anlikfal.php").openConnection());
					urlCon.setReadTimeout(AppHelper.readTimeout);
					urlCon.setConnectTimeout(AppHelper.connectTimeout);
					urlCon.setRequestMethod("POST");
					urlCon.setDoInput(true);
					urlCon.setDoOutput(true);
					OutputStream os = urlCon.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
					// Writes the pairs as the form-encoded POST body.
					writer.write(AppHelper.buildQuery(list));
					writer.flush();
					writer.close();
					os.close();
					// getOutputStream already opened the connection, so this connect call has no
					// further effect.
					urlCon.connect();
					 
					instream = urlCon.getInputStream();
			} catch (Exception e) {
				errorFlag = 1;
			}
            
            String result = null;
            try {
               // An 8-character buffer; lines are rejoined with "\n", which the JSON parser
               // accepts as whitespace.
               BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
               StringBuilder sb = new StringBuilder();
               String temp = null;
               while ((temp = reader.readLine()) != null) {
                    sb.append(temp + "\n");
               }
               instream.close();
               result = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }
         
            try {
                // The reply must be an array whose first element holds all four keys; a missing
                // key throws a JSONException, which is swallowed, so the list may be left partly
                // filled.
                JSONArray ar =  new JSONArray(result);
                JSONObject jj = null;
					jj= (JSONObject) ar.getJSONObject(0);
					  resultList.add(jj.getString("kapali")); 
					  resultList.add(jj.getString("neden")); 
					  resultList.add(jj.getString("zaman"));
				    if(!jj.getString("kredi").equals("") &&  jj.getString("kredi") != null) fortuneCost = Integer.parseInt(jj.getString("kredi"));
		
            } catch (JSONException e) { }
			} catch (Exception e) { errorFlag = 1; }

            return resultList;
		}
		
        @Override
		public void onPostExecute(ArrayList<String> result) {
        	
        	// try catch içine ekliyorum çünkü sonuç içeriği boş ellendiği zaman hata alınıyor.
        	try {
        		// Closes the progress dialog first, so it goes away even when the result checks
        		// below throw.
        		appHelper.handleProgressDialog(0, "", true, this,0);
				// A "kapali" of "1" at index 0 means closed; the message puts "zaman" (index 2)
				// before "neden" (index 1).
				if (result.get(0).toString().equals("1") ) {
					appHelper.showMessage(result.get(2).toString() + " sonra gönderebilirsiniz. Nedeni : \n "+  result.get(1).toString(), "", 2);
				}
			} catch (Exception e) {
			   errorFlag = 1;
			}

        	// The error is shown once and then cleared, so a later task starts from 0.
        	if(errorFlag == 1){
        		 appHelper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
        		 errorFlag = 0;
        	}
		};
	}
	
	/**
	 * Posts tip=falivarmi with the username through Apache HttpClient, timed by
	 * FirebasePerfHttpClient, and reads the body into a local string. Transport or read failures
	 * set errorFlag, and the shared list is returned unchanged.
	 */
	public class ilkfalmi extends AsyncTask<String, Void, ArrayList<String>>{
        @Override
		public void onPreExecute() {}
		@Override
		public ArrayList<String> doInBackground(String... params) {
			StrictMode.setThreadPolicy(threadPolicy);
			try{
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("islem","anlikfalyapilanislem"));
			list.add(new BasicNameValuePair("tip","falivarmi"));
		
			list.add(new BasicNameValuePair("kullaniciadi", new UserInfo(AnlikFal.this).username ));
			InputStream instream = null;
			try   { 
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(MainActivity.SITE_URL + "/app2/anlikfal.php");
					// The pairs are sent as a UTF-8 form-encoded entity.
					httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					
					HttpResponse resp = FirebasePerfHttpClient.execute(httpclient, httppost);
					HttpEntity httpEntity = resp.getEntity();  
					instream = httpEntity.getContent(); 

			} catch (Exception e) {   errorFlag = 1; }
            
            String result = null;
            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
               StringBuilder sb = new StringBuilder();
               String temp = null;
               while ((temp = reader.readLine()) != null) {
                    sb.append(temp + "\n");
               }
               instream.close();
               result = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }
				
			} catch (Exception e) {
				errorFlag = 1;
			}

            return resultList; 
		}
		
        @Override
		public void onPostExecute(ArrayList<String> result) {}
	}
	
	
	
	
	 /**
	  * Reads the cost from the given activity; checkCreditsOnServer uses it for the local
	  * deduction.
	  */
	 public static int getFortuneCost(AnlikFal ins){
		 return ins.fortuneCost;
	 }
	
	 /**
	  * Stores v on the given activity and returns the stored value.
	  */
	 public static int setFortuneCost(AnlikFal ins,int v){
		 ins.fortuneCost = v;
		 return ins.fortuneCost;
	 }
	
	 /**
	  * Records an operation whose type comes from the first argument, "ekle" at both call sites.
	  * It appends "kapali", "neden" and "zaman" to resultList, and nothing reacts to the result
	  * afterwards.
	  */
	 public class anlikfalislem extends AsyncTask<String, Void, ArrayList<String>>{
	        @Override
			public void onPreExecute() {}
			@Override
			public ArrayList<String> doInBackground(String... arg) {
				StrictMode.setThreadPolicy(threadPolicy);
				try{
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("islem","anlikfalyapilanislem"));
				// Executing without an argument throws here; the outer catch turns that into
				// errorFlag = 1.
				list.add(new BasicNameValuePair("tip",arg[0]));
				list.add(new BasicNameValuePair("kullaniciadi", new UserInfo(AnlikFal.this).username));

				InputStream instream = null;
				try   { 
					HttpURLConnection urlCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL + "/app2/anlikfal.php").openConnection());
					urlCon.setReadTimeout(AppHelper.readTimeout);
					urlCon.setConnectTimeout(AppHelper.connectTimeout);
					urlCon.setRequestMethod("POST");
					urlCon.setDoInput(true);
					urlCon.setDoOutput(true);
					OutputStream os = urlCon.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
					writer.write(AppHelper.buildQuery(list));
					writer.flush();
					writer.close();
					os.close();
					urlCon.connect();
					 
					instream = urlCon.getInputStream();
				} catch (Exception e) {
					errorFlag = 1;
				}
	            
	            String result = null;
	            try {
	               BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
	               StringBuilder sb = new StringBuilder();
	               String temp = null;
	               while ((temp = reader.readLine()) != null) {
	                    sb.append(temp + "\n");
	               }
	               instream.close();
	               result = sb.toString();
	            } catch (Exception e) {
	                errorFlag = 1;
	            }
	                 
	            try {
	                JSONArray ar =  new JSONArray(result);
	                JSONObject jj = null;
						jj= (JSONObject) ar.getJSONObject(0);
						 resultList.add(jj.getString("kapali")); 
					     resultList.add(jj.getString("neden")); 
					     resultList.add(jj.getString("zaman")); 
	            } catch (JSONException e) { }
		
				
				} catch (Exception e) { errorFlag = 1;
				}

	            return resultList;
			}
			
	        @Override
			public void onPostExecute(ArrayList<String> result) {
	        	
	        }
	 }
	 
	 private void showQuestionInfo(View v) {
		appHelper.showMessage(getResources().getString(R.string.anlik_2), "", 0);
	}
	 
	 
	/**
	 * Opens the store at the "anlikfal" product.
	 */
	private void onBasketClick(View v) {
		    appHelper.openStore("anlikfal");
	}
	
	 
	/**
	 * Starts whatever app handles ACTION_VIEW for the example video address.
	 */
	private void openExampleVideo(View v) {
		startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=W7apL4lmFUU")));
	}
	
	
	
	private void openExampleCups(View v) {
		startActivity(new Intent(AnlikFal.this,   AnlikFal_Ornek_Fincanlar.class));
	}
	
	
	// nasıl yapılır tıklanınca
	private void showHowToInfo(View v) {
		alertHelper.showMessage(getResources().getString(R.string.anlik_fal_tanit), "", 1);
	}

	/**
	 * Shows the form dialog built once in onCreate; its fields keep their last values between
	 * openings.
	 */
	private void showFortuneDialog(View v) {
  		dialog.show();	
	}


	/**
	 * Saves the form only when the trimmed name has at least 2 characters; " A " trims to "A" and
	 * is rejected with anlik_3 while the dialog stays open. On success it keeps the name and
	 * spinner positions, writes the summary to infoView and stores it under "kahvefalibilgiler"
	 * and the name under "uyefalisim".
	 */
	private void saveFortuneForm(ArrayAdapter<CharSequence> maritalAdapter,  ArrayAdapter<CharSequence> genderAdapter,View v) {
		if (nameField.getText().toString().trim().length()<2) {
			alertHelper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 0);
		} else {
			dialog.dismiss(); 
			// Stored untrimmed; onActivityResult passes it to the camera screen.
			savedName = nameField.getText().toString();
			maritalIndex = maritalSpinner.getSelectedItemPosition();
	    	genderIndex = genderSpinner.getSelectedItemPosition();

			// Summary order is name, marital text, gender text, age; age position 10 shows "25".
			infoView.setText(nameField.getText()  + " "  + maritalAdapter.getItem(maritalSpinner.getSelectedItemPosition()).toString() + " " + genderAdapter.getItem(genderSpinner.getSelectedItemPosition()).toString() +   " " +  ageOptions.get(ageSpinner.getSelectedItemPosition()).toString());
			appHelper.saveString("kahvefalibilgiler", infoView.getText().toString());
			appHelper.saveString("uyefalisim", nameField.getText().toString());
		}
	
	}
 
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_anlik_fal);
	
        // Obtain the shared Tracker instance.
                AnalyticsApplication application = (AnalyticsApplication) getApplication();
                // Sends one screen-view hit to the shared analytics tracker each time the activity
                // is created.
                tracker = application.getTracker();
                tracker.setScreenName("Anlık Fal");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		appHelper = new AppHelper(this);
		appHelper.setActivity(this);
		// The "anlikfaltanit" key lets the intro dialog appear once.
		appHelper.showOnceDialog("anlikfaltanit", getResources().getString(R.string.anlik_fal_tanit), R.drawable.yenimenu_anlikfal, 0);
		instance = this;
		// Asynchronous, so fortuneCost may change after the screen is already shown.
		checkFortuneOpen("ozelfal");
		
		
	

		String packageName = getPackageName();
		// Must be set before showUsedStatus below, which reads purchase flags from it.
		prefs = getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
		topLayout = findViewById(R.id.topRelativeLayout);
		freeInfoView = (TextView) findViewById(R.id.ucretsizbilgi);
		saleInfoView = (TextView) findViewById(R.id.satisbilgi);
		exampleVideoButton = (Button) findViewById(R.id.ornekvideo);
		questionView = (TextView) findViewById(R.id.sorundugme);
		titleView = (TextView) findViewById(R.id.falbaslik);
		// The title is replaced only when MainActivity exists and has a non-empty title.
		if(MainActivity.getInstance() != null){
			if(!MainActivity.getInstance().instantFortuneTitle.equals("")){
				titleView.setText(MainActivity.getInstance().instantFortuneTitle);
			}
		}
		
		questionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuestionInfo(v);}});
		
		exampleVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExampleVideo(v);}});
		
		exampleCupsButton = (Button) findViewById(R.id.ornekfincanlar);
		exampleCupsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExampleCups(v);}});
		
		
		// cihazdaki bildirimler kapalıysa bildir.
		try{
		// The notice appears when notifications are off, unless the stored preference holds the
		// "gostermebirdaha" opt-out. Any exception is only logged.
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			if (!appHelper.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
					appHelper.showAppUpdateNotice();
				}
		   }
		}catch(Exception e){
			e.printStackTrace();
		}
		
		ArrayList<String> list = new ArrayList<String>();
		list.add("anlik_fal");
		// Called once here to paint the sale label red when the product is already bought.
		showUsedStatus(productKey, saleInfoView);
		
		try{
			Bundle bundle = new Bundle();
	        bundle.putString("kullanici", new UserInfo(this).username);
	        bundle.putString("bilgi", "sayfa");
	        FirebaseAnalytics.getInstance(this).logEvent("AnlikFal", bundle);
		}catch(Exception e){e.printStackTrace();} 
		
		try{
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(107); // the notification id 
		}catch(Exception e){ e.printStackTrace(); }

		
		 alertHelper = new AppHelper(this);
		 inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflated without a parent because it becomes the dialog's content view.
		 final View alertLayout = inflater.inflate(R.layout.ozel_fal_alert, null);
		 infoView = (TextView) findViewById(R.id.bilgiler);
		 howToView = (TextView) findViewById(R.id.nasil);
		 sendButton = (Button) findViewById(R.id.gonder);
		 howToView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHowToInfo(v);}});
		
		 // Gives ages 15 to 89, 75 entries, matching the + 15 in startCameraActivity.
		 for (int i = 15; i < 90; i++) ageOptions.add(Integer.toString(i)) ;
		 ArrayAdapter<CharSequence> maritalAdapter = ArrayAdapter.createFromResource(this, R.array.medenihalyeni, R.layout.spinner);
		 ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.cinsiyet, R.layout.spinner);
		 ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(AnlikFal.this,R.layout.spinner,ageOptions);
		
		 
		 maritalSpinner= (Spinner) alertLayout.findViewById(R.id.medenihalspin);
		 ageSpinner= (Spinner) alertLayout.findViewById(R.id.yasspin);
		 genderSpinner = (Spinner) alertLayout.findViewById(R.id.cinsspin);
		 nameField = (EditText) alertLayout.findViewById(R.id.ad);
		 try{
				// Rebuilds the summary from stored positions; any out-of-range index throws and
				// leaves the layout's own text.
				infoView.setText( appHelper.getPrefOrEmpty("uyefalisim") + " "  + maritalAdapter.getItem(appHelper.getIntPref("medenihal")).toString() + " " + genderAdapter.getItem(appHelper.getIntPref("cinsiyet")).toString() +   " " + ageOptions.get(appHelper.getIntPref("yas")).toString());
		 }catch(Exception e){e.printStackTrace();}
		  
		 maritalSpinner.setAdapter(maritalAdapter);
		 ageSpinner.setAdapter(ageAdapter);
		 genderSpinner.setAdapter(genderAdapter);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.canli_6));
		alert.setView(alertLayout);
		// Created once and reused by showFortuneDialog and saveFortuneForm.
		dialog = alert.create();
		 
		final Button okButton = (Button) alertLayout.findViewById(R.id.tamam);
		infoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFortuneDialog(v);
			}
		});
		
		// Only the marital selection falls back to 0 on an exception; the gender and age
		// selections below are not guarded.
		try{
			maritalSpinner.setSelection(appHelper.getIntPref("medenihal"));
		}catch(Exception e){
			e.printStackTrace();
			maritalSpinner.setSelection(0);
		}
		genderSpinner.setSelection(appHelper.getIntPref("cinsiyet"));
		ageSpinner.setSelection(appHelper.getIntPref("yas"));
		
		nameField.setText(appHelper.getPrefOrEmpty("uyefalisim"));

		try{
			// Each listener stores the new position right away, so onSubmitClick's "medenihal"
			// check sees the current choice without the form being saved.
			maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					appHelper.putStringPref("medenihal", String.valueOf(position));
				}
				public void onNothingSelected(AdapterView<?> parentView) { }
			} );
		}catch(Exception e){e.printStackTrace();}
		
		ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				appHelper.putStringPref("yas", String.valueOf(position));
			}
			public void onNothingSelected(AdapterView<?> parentView) { }
		} );
		
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				appHelper.putStringPref("cinsiyet", String.valueOf(position));
			}
			public void onNothingSelected(AdapterView<?> parentView) { }
		} );
		
		// The adapters are captured so saveFortuneForm can turn positions into display text.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFortuneForm(maritalAdapter,genderAdapter,v);
			}
		});		

		 
 
	    sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				onSubmitClick(v);
            }
        });

	    
	    // reklam gösterimi
    	EventLogger sh = new EventLogger(); 
	 	AppHelper helper = appHelper;
	 	helper.waitForLayout(this,"anlikfal",topLayout);
	    
	}
	
	/**
	 * Checks run in order: a name shorter than 2 trimmed characters shows anlik_4, and a marital
	 * position of 0 shows anlik_5. Without a purchase flag or visible free offer, credits are
	 * compared to fortuneCost: with 10 credits against a cost of 12 the insufficient-credit dialog
	 * appears, otherwise a confirmation dialog. Otherwise the camera opens directly.
	 */
	private void onSubmitClick(View v) {
		if(nameField.getText().toString().trim().length()<2){
			alertHelper.showMessage(getResources().getString(R.string.anlik_4), "",  2);
		}  else if(appHelper.getIntPref("medenihal") == 0){
			appHelper.showMessage(getResources().getString(R.string.anlik_5), "Tamam", 2);
		}else if(showUsedStatus(productKey,saleInfoView) != 1 && freeInfoView.getVisibility() != View.VISIBLE){
			if(appHelper.getCreditCount() < fortuneCost){  
				appHelper.showInsufficientCreditDialog("anlikfal");
			}else{ 
 
			 // The title shows the current fortuneCost through the anlik_6 format string.
			 new LovelyStandardDialog(this)
              .setTitle(String.format(getResources().getString(R.string.anlik_6),String.valueOf(fortuneCost)))
              .setMessage(getResources().getString(R.string.anlik_7))
              .setPositiveButton(getResources().getString(R.string.anlik_8),new View.OnClickListener() {
				  public void onClick(View v) { onCreditConfirmClick(v); }})
              .setNegativeButton(getResources().getString(R.string.no_string), null).show();
			}

			
			// Logged on the paid branch whether or not the credits suffice.
			try{
				Bundle bundle = new Bundle();
		        bundle.putString("kullanici", new UserInfo(this).username);
		        bundle.putString("bilgi", "satisekran");
		        FirebaseAnalytics.getInstance(this).logEvent("AnlikFal", bundle);
			}catch(Exception e){e.printStackTrace();}
		}else{
			// A visible free offer marks the order as free; a purchased one keeps the current
			// orderId.
			if(freeInfoView.getVisibility() == View.VISIBLE){ orderId = "ucretsizfal"; }
			startCameraActivity();
		}
		
		
	}

	/**
	 * Gender position 0 becomes 2 and 1 becomes 1; any other position leaves genderIndex as it
	 * was. Age is position + 15, so position 20 sends "35". Marital status and age go as strings,
	 * gender as an int.
	 */
	public void startCameraActivity(){
		maritalIndex = maritalSpinner.getSelectedItemPosition();
		int tmp = genderSpinner.getSelectedItemPosition();
		if(tmp == 0) genderIndex = 2;
		if(tmp == 1) genderIndex = 1;
		age = ageSpinner.getSelectedItemPosition() + 15;

		Intent i = new Intent(this, CameraActivityAnlikFal.class);
		i.putExtra("isim", nameField.getText().toString());
		i.putExtra("medenihal", String.valueOf(maritalIndex));
		i.putExtra("cinsiyet", genderIndex);
		i.putExtra("yas",  String.valueOf(age));
		i.putExtra("sipid", orderId);
		startActivity(i);
	}
	
	 /**
	  * Reads the key username + productKey, for example a user's name followed by "anlik_fal". A
	  * value of "1" paints the view red with anlik_11 and returns 1; any other value leaves the
	  * view untouched and returns 0.
	  */
	 public int showUsedStatus(String productKey,TextView view){
	    	int status = 0;
			final String usedStatus = prefs.getString(new UserInfo(this).username + productKey, "");
			if(usedStatus.equals("1")){ 
				view.setText(getResources().getString(R.string.anlik_11));
				view.setTextColor(Color.RED);
				status = 1;
			}
			 return status;
	 }
	
	/**
	 * Handles request code 1001 from the purchase flow: it reads the purchase JSON and refreshes
	 * the inventory. For sku "anlik_fal" it checks the order id, then applies the purchase,
	 * records "ekle" and opens the camera.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    billingHelper.billingHelper.queryInventoryAsync(billingHelper.inventoryListener);  
                    try{
                    	if(sku.equals("anlik_fal")) {
                        	orderId = jo.getString("orderId");  
                        	// An order id shorter than 3 characters throws here and the empty
                        	// catch below swallows it, so nothing is shown.
                        	if(orderId.substring(0, 3).equals("GPA") == false) {
                            	alertHelper.showAlert(getResources().getString(R.string.anlik_12), "", 2, 0, true);
                            } else{
                                billingHelper.applyPurchase("anlik_fal", saleInfoView);
                                alertHelper.setInstantFortuneCount("6");
                                new anlikfalislem().execute("ekle"); 
                                 
                                Intent i = new Intent(this, CameraActivityAnlikFal.class);
                        		i.putExtra("isim", savedName);
                        		// medenihal goes as an int here and no yas extra is added, unlike
                        		// in startCameraActivity.
                        		i.putExtra("medenihal", maritalIndex);
                        		i.putExtra("cinsiyet", genderIndex);
                        		i.putExtra("sipid", orderId);
                        		startActivity(i);

                            }
                        } 
                    }catch(Exception e){ }

                } catch (JSONException e) {
                	// Only malformed purchase JSON reaches this message.
                	alertHelper.showMessage(getResources().getString(R.string.anlik_13), "Tamam", 3);
                	e.printStackTrace();
                } 
            }
        }
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kahve__fali, menu);
		final MenuItem menuItem = menu.findItem(R.id.magazamenuitem);
		View actionView = menuItem.getActionView();
		basketIcon = (ImageView) actionView;
		// The menu item's action view is used as an image button that opens the store.
		basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBasketClick(v);
			}
		});
		return true;
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.hakkinda_anlik) {
			alertHelper.showAlert(getResources().getString(R.string.anlik_fal_tanit), "", 0, 0, false);
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Hides the free-offer text each time the screen returns; EkstraFalKontrol, given that view
	 * and "anlikfal", decides whether it shows again. onSubmitClick branches on that visibility. A
	 * NullPointerException is swallowed.
	 */
	@Override	public void onResume() {    super.onResume(); 
		try{
			freeInfoView.setVisibility(View.GONE);
			new EkstraFalKontrol(this,freeInfoView).execute("anlikfal");
		}catch(NullPointerException n){
			
		}
    }
	

	
}
