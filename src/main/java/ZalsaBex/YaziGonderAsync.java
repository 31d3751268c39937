/*
 * Sends a user's text (a post, a comment or a private message) to the server as a form POST on a
 * background thread, then acts on the reply on the UI thread. The constructor wires helpers from
 * the activity. onPreExecute stops the task when offline. doInBackground builds parameters from a
 * positional string array whose first entry picks the action, and it stores reply fields on the
 * instance. onPostExecute reads those fields and the returned text to choose dialogs, socket
 * sends, analytics and UI updates. A phone-verification flow built from chained dialogs can start
 * from a message reply, and a credit resend runs through a fresh instance.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.MesajlarOku;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextHelper;
import unnamed.AppHelper;
import unnamed.FragmentHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.ServerRequest;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

@SuppressLint("NewApi")
public class YaziGonderAsync extends AsyncTask<String, Void, String> {
	
    public AppHelper appSettings;
    public ConnectionChecker connectivity;

    
/**
 * Set to 1 when the connection setup, the background work or onPostExecute throws. The finally
 * block at the end of onPostExecute puts it back to 0.
 */
public int hasError=0;
public boolean showProgress;
public Activity activity;
public EditText inputField;
/**
 * onPostExecute runs the message-reply branch (limit dialogs, "ok" handling, credit deduction)
 * only when this is 1. The credit resend always passes 1.
 */
public int mode;
public FragmentManager fragmentManager;
public FragmentHelper fragmentHelper;
public String action;

public String messagePhoto = "";
public String ownerName = "";

/**
 * Becomes true when temps[4] equals "1". temps[4] carries the title or "tip" for other actions, so
 * the check runs for every action. onPostExecute then emits through the shared socket instead of
 * going through MesajlarOku.
 */
public boolean useSocket = false;

public String listKey = "dertustte";


/**
 * Field initializers such as pendingTags and policy run before this body, so both are non-null
 * here. The activity must be non-null because every helper and resource lookup is built from it.
 */
public YaziGonderAsync(Activity activity, FragmentManager fragmentManager, EditText metin, int mode, boolean showProgress){
	
	this.activity = activity;
	this.inputField = metin;
	this.fragmentManager = fragmentManager;
	this.showProgress = showProgress;
	this.mode = mode;
	this.appSettings =new AppHelper(activity);
    this.connectivity =new ConnectionChecker(activity);
    // Registers this task with AppHelper's timeout scheduling during construction, so it happens
    // before execute is called.
    appSettings.scheduleTaskTimeout(0, this, 1);
    fragmentHelper = new FragmentHelper(activity, fragmentManager);
    pendingTags.add(listKey);
	
	
}


/**
 * Returns "" for null or empty input and leaves a string that already starts with a capital
 * untouched. For example, "acme" becomes "Acme", while "Acme" is returned as is.
 */
public final String capitalizeFirst(String s) {
    if (s == null || s.length() == 0) {
        return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first)) {
        return s;
    } else {
        return Character.toUpperCase(first) + s.substring(1);
    }
}

/**
 * Avoids repeating the maker when the model already starts with it, ignoring case. For example,
 * manufacturer "acme" with model "Acme X1" gives "Acme X1", and "acme" with model "X1" gives "Acme
 * X1".
 */
public String getDeviceName() {
    String manufacturer = android.os.Build.MANUFACTURER;
    String model = android.os.Build.MODEL;
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
        return capitalizeFirst(model);
    } else {
        return capitalizeFirst(manufacturer) + " " + model;
    }
}


@Override
public void onPreExecute() {
	
    // Cancelling inside onPreExecute keeps the background request from being sent. The no-internet
    // dialog is the only feedback in that case.
    if (connectivity.status != 1) {
		this.cancel(true);
		appSettings.showNoInternetDialog(activity);
		return;
	}
    // The dialog opened here with code 1 is closed in onPostExecute with code 0. Both calls happen
    // only when showProgress is true.
    if (showProgress) {
    	appSettings.handleProgressDialog(1, activity.getResources().getString(R.string.please_wait), false, this, 0);	
    }
	
}

/**
 * These five fields are filled only from a successful yorumgonder3 reply, and onPostExecute passes
 * them on to addComment.
 */
public JSONArray kisiler ;
public String arkaplan ;
public String sahip;
public String yumid;
public String tarihtam;


// Returns the server's "gonderildimesaj" text, or null when the request or its response failed
@SuppressWarnings("deprecation")
@Override
public String doInBackground(String... temps){
	
	// The array layout is as follows: temps[0] is the action, temps[1] the text, temps[2] the id
	// and temps[3] the owner or recipient. Later slots depend on the action. A missing required
	// slot throws and lands in the outer catch, so the method returns null.
	String gelen = null, islem = null;
	OutputStream os;
	OutputStreamWriter writer;
	BufferedWriter bufferedWriter;
	HttpURLConnection conne = null;
	java.net.URL url;
	
	
	try{	
		
		// Applies the permit-all policy held in the policy field to the thread running this
		// method.
		StrictMode.setThreadPolicy(policy);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
		action = temps[0];
	
		
		// For a post, temps[4] is the title and temps[5] is satisvar. The image in temps[7] is
		// attached only when temps[6] is exactly "1".
		if (temps[0].equals("paylasimgonder")) {
			
			// Backslashes are doubled after encoding, the same way as for the comment text below.
			// For example, a\b is sent as a\\b.
			String filtrelenmisBaslik = TextHelper.encode(temps[4]).replace("\\", "\\\\");
			
			nameValuePairs.add(new BasicNameValuePair("baslik",filtrelenmisBaslik));
			nameValuePairs.add(new BasicNameValuePair("satisvar",temps[5]));
			
			if (temps[6].equals("1")) {
				nameValuePairs.add(new BasicNameValuePair("image",temps[7]));
				nameValuePairs.add(new BasicNameValuePair("fotovar","1"));
			}
			
		}
		
		if (temps[0].equals("yorumgonder3")) {
			nameValuePairs.add(new BasicNameValuePair("tip",temps[4]));
			nameValuePairs.add(new BasicNameValuePair("yenitip",temps[5]));

		}
		
		// rawMessage and recipient are kept unencoded so a credit resend can rebuild the same
		// request. messagePhoto is kept for the same reason.
		if (temps[0].equals("mesajgondergenel3")) {
			rawMessage = temps[1];
			recipient = temps[3];
			messagePhoto = temps[7];
			nameValuePairs.add(new BasicNameValuePair("kontrol", temps[5]));
			nameValuePairs.add(new BasicNameValuePair("pfoto", temps[6]));
			nameValuePairs.add(new BasicNameValuePair("mesajfoto", messagePhoto));

			// temps[8] is optional. An eight-entry array throws here and is caught, which leaves
			// creditFlag at "0". A present, non-null value sets the flag to "1" and sends it as
			// kredi.
			try {
				if (temps[8] != null) {
					creditFlag = "1";
					nameValuePairs.add(new BasicNameValuePair("kredi", temps[8]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		
		// messageText keeps the encoded text without the doubled backslashes. onPostExecute puts
		// this form into the socket payloads.
		messageText = TextHelper.encode(temps[1]);
		String textTempStr = messageText.replace("\\", "\\\\");

		nameValuePairs.add(new BasicNameValuePair("islem", temps[0]));
		nameValuePairs.add(new BasicNameValuePair("token", appSettings.getToken()));
		nameValuePairs.add(new BasicNameValuePair("yorum", textTempStr));
		nameValuePairs.add(new BasicNameValuePair("id", temps[2]));
		nameValuePairs.add(new BasicNameValuePair("sahip", temps[3]));

		nameValuePairs.add(new BasicNameValuePair("appversion", String.valueOf(appSettings.getVersionCode())));
		nameValuePairs.add(new BasicNameValuePair("tel_model", getDeviceName()));

		ownerName = temps[3];

		try {
			if (temps[4].equals("1")) {
				useSocket = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		nameValuePairs.add(new BasicNameValuePair("pushkoy", "1"));
		nameValuePairs.add(new BasicNameValuePair("deviceid", appSettings.getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

		// A failure while opening or writing only sets hasError. The code still goes on to read
		// the response, and the empty catch there leaves gelen null.
		try {
	        
	        url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php");
	        conne = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	        conne.setReadTimeout(AppHelper.readTimeout);
	        conne.setConnectTimeout(AppHelper.connectTimeout);
	        conne.setRequestMethod("POST");
	        conne.setDoInput(true);
	        conne.setDoOutput(true);
	        os = conne.getOutputStream();
	        // The request body is written and the response is read in the same ISO-8859-9 charset.
	        // Obtaining the output stream already opens the connection, so it must come after
	        // every request property is set.
	        writer = new OutputStreamWriter(os, "ISO-8859-9");
	        bufferedWriter = new BufferedWriter(writer);
	        bufferedWriter.write(AppHelper.buildQuery(nameValuePairs));
		    bufferedWriter.flush();
		    bufferedWriter.close();
		    os.close();
	        conne.connect();
	        
		} catch (Exception e) {
			hasError = 1;
		}
		
		
		// Each line is re-joined with "\n". Any read failure is swallowed and leaves gelen null.
		try {
			InputStream is = conne.getInputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			gelen = sb.toString();
		} catch (Exception ex) {}
		
		
	
		// The reply must be a JSON array whose first object holds the fields. A parse failure
		// returns null before islem is set.
		try {
			
			JSONArray bilgiArr = new JSONArray(gelen);
			JSONObject bilgi = bilgiArr.getJSONObject(0);
			
			if (action == "mesajgondergenel3") {
			 // A non-numeric "gonderildi" throws NumberFormatException rather than JSONException.
			 // It is caught by the outer catch instead of the one below.
			 sentStatus = Integer.parseInt(bilgi.getString("gonderildi"));	
				try {
					imageUrl = bilgi.getString("messageimage");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
			
			// This text is what onPostExecute receives. Its first two characters decide success,
			// and the rest can carry a user id.
			islem = bilgi.getString("gonderildimesaj");

			// A reply missing any comment field only prints the trace. islem is already set, so
			// the text is still returned.
			try {
				if (action.equals("yorumgonder3")) {
					kisiler = bilgi.getJSONArray("kisiler");
					tarihtam = bilgi.getString("tarihtam");
					arkaplan = bilgi.getString("arkaplan");
					sahip = bilgi.getString("sahip");
					yumid = bilgi.getString("yorumid");
				}		
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			return null;
		}	
		
	} catch (Exception e2) {
		
		// This catch covers missing array slots and other unexpected failures. It marks the error
		// and shows problem_occur; islem stays null, so null is returned.
		try {
			hasError = 1;
			appSettings.showMessage(activity.getResources().getString(R.string.problem_occur), "Tamam", 3);	
		} catch (Exception ex) {}
	}
	
	return islem;

}


public String messageText="",rawMessage="",recipient="";
public int retryCount = 0; 
public String imageUrl="";

/**
 * Holds "1" while the current message is sent with a credit. onPostExecute resets it to "0" after
 * deducting one credit.
 */
public String creditFlag = "0";

/**
 * Parsed from the reply's "gonderildi" field. onPostExecute gives the values 6 and 4 their own
 * dialogs.
 */
public int sentStatus = 0;
public final String messageType = "mesajgondergenel3";
/**
 * The casts are needed because the builder methods inherited by LovelyTextInputDialog return a
 * more general dialog type. The input filter accepts only digits and '+'.
 */
public final void showPhoneInputDialog() {
	((LovelyTextInputDialog) ((LovelyTextInputDialog) ((LovelyTextInputDialog) new LovelyTextInputDialog(activity)
            .setTopColorRes(R.color.md_deep_orange_200)
            .setTitle(activity.getResources().getString(R.string.yaz_cep_no))
            .setMessage(activity.getResources().getString(R.string.cep_tel_ekle_alert))
            .setIcon(R.drawable.krediicon))
            .setCancelable(false))
            .setInputFilter(activity.getResources().getString(R.string.cep_2_alert), new LovelyTextInputDialog.TextFilter() {
                @Override
                public boolean check(String text) {
                    return text.matches("[0-9+]+");
                }
            })
            .setConfirmButton(activity.getResources().getString(R.string.gonder_yazi), new LovelyTextInputDialog.OnTextInputConfirmListener() {
                @Override
                public void onTextInputConfirmed(String text) {
                    // The phone is stored before the length check, so a too-short entry is shown
                    // again as the initial input when the dialog reopens.
                    setPhone(YaziGonderAsync.this, text);
	                
	                if (text.length() < 5) {
		                Toast.makeText(activity, activity.getResources().getString(R.string.cep_2_alert), Toast.LENGTH_LONG).show();
		                reopenPhoneDialog(YaziGonderAsync.this);
		                return;
		                
	                }
	                
	                // Passes the phoneNumber field just set by setPhone, with type "kayit". This
	                // starts the server registration step handled in sendPhoneRequest.
	                requestPhoneAction(YaziGonderAsync.this, phoneNumber,"kayit");
                   
                    
                }
            }))
            .setInitialInput(phoneNumber)
            .setInputType(InputType.TYPE_CLASS_PHONE)
            .setHint("5XXX... veya +49XXX...")
            .setNegativeButton(activity.getResources().getString(R.string.i_dont_want), new View.OnClickListener() {
                // The listener does no work, so refusing leaves the message unsent with no further
                // prompt.
                @Override
                public void onClick(View v) {

                }
            })
            .show();
}


/**
 * These static helpers only forward to instance members. The anonymous listeners call them with
 * YaziGonderAsync.this.
 */
public static void reopenPhoneDialog(YaziGonderAsync instance) {
	instance.showPhoneInputDialog();
}

public String phoneNumber = "";

public static String setPhone(YaziGonderAsync instance,String val) {
	instance.phoneNumber = val;
	return val;
}


public static String getPhone(YaziGonderAsync instance) {
	return instance.phoneNumber;
}


public static void requestPhoneAction(YaziGonderAsync instance, String phone,String type) {
	instance.sendPhoneRequest(phone, type);
}


public static String getCreditFlag(YaziGonderAsync instance) {
	return instance.creditFlag;
}


public static String setCreditFlag(YaziGonderAsync instance, String val) {
	instance.creditFlag = val;
	return val;
}


public static String getRawMessage(YaziGonderAsync instance) {
	return instance.rawMessage;
}
public static String getRecipient(YaziGonderAsync instance) {
	return instance.recipient;
}


/**
 * Filled by the code dialog. sendPhoneRequest sends it as "kod" only when the type is "onay".
 */
public String verificationCode = "";

/**
 * Accepts only digits and requires exactly four of them. For example, "123" shows a toast and
 * reopens the dialog with the same title, while "1234" is stored and sent as an "onay" request for
 * the stored phone.
 */
public void showCodeDialog(final String message) {
	((LovelyTextInputDialog) ((LovelyTextInputDialog) new LovelyTextInputDialog(activity)
            .setTopColorRes(R.color.md_deep_orange_200)
            .setTitle(message)
            .setIcon(R.drawable.krediicon))
            .setCancelable(false))
            .setInputFilter(activity.getResources().getString(R.string.pls_enter_just_numbers), new LovelyTextInputDialog.TextFilter() {
                @Override
                public boolean check(String text) {
                    return text.matches("[0-9]+");
                }
            })
            .setConfirmButton("Tamam", new LovelyTextInputDialog.OnTextInputConfirmListener() {
                @Override
                public void onTextInputConfirmed(String text) {
                    if (text.length() != 4) {
	                    Toast.makeText(activity, activity.getResources().getString(R.string.pls_enter_just_numbers), Toast.LENGTH_LONG).show();
	                    showCodeDialog(message);
	                    
                    } else {
	                    setVerificationCode(YaziGonderAsync.this, text);
	                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
	                    
	                    requestPhoneAction(YaziGonderAsync.this, getPhone(YaziGonderAsync.this),"onay");
                    
                    }
                    
                }
            }).setInputType(InputType.TYPE_CLASS_PHONE)
            .setNegativeButton(activity.getResources().getString(R.string.up), null)
            .show();
    
}

public static String setVerificationCode(YaziGonderAsync instance,String val) {
	instance.verificationCode = val;
	return val;
}


/**
 * Posts the phone step with bolge set to the type. The client's first argument is false, and 80
 * and 443 are its HTTP and HTTPS ports. parseResponse returns null, so onSuccess works only on the
 * raw text in arg2.
 */
public final void sendPhoneRequest(String phone, final String type){
	 
	
	AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
	
	
	RequestParams params = new RequestParams();
	params.put("user",new UserInfo(activity).username);
	params.put("token", appSettings.getToken());
	params.put("cep", phone);
	params.put("islem", "cepnokayit");
	params.put("from", "mesaj");

	if (type.equals("onay")) {
		params.put("kod", verificationCode);
	}

	params.put("bolge", type);

	client.post(MainActivity.API_URL+"/app/uyeislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
		
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
			
			try {
				
				
				JSONArray bilgiArr = new JSONArray(arg2);
				JSONObject bilgi = bilgiArr.getJSONObject(0);
				
				
				String sonuc = bilgi.getString("veri");
				String message = bilgi.getString("mesaj");
				
				
				
				
				
				// "veri" is the server's result code for the phone registration step
				switch (sonuc) {
				case "3":
					// The code dialog opens before "kod" is read. If "kod" is missing, the dialog
					// is still shown, but onaykodugonder is never sent.
					showCodeDialog(message);
					String verkod = bilgi.getString("kod");

					new ServerRequest().with(activity)
							.params("islem", "onaykodugonder", "kod", verkod, "tel",
									getPhone(YaziGonderAsync.this)).send();

					

					break;
					
					
				case "5":
					
					showCodeDialog(message);
					break;
					
				case "2":
					
					 Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					 reopenPhoneDialog(YaziGonderAsync.this);
					 break;
				case "0":
					
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				 	reopenPhoneDialog(YaziGonderAsync.this);
					
					break;
					
				case "4":
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					reopenPhoneDialog(YaziGonderAsync.this);
					
					break;
					
				// Clears the stored phone and asks the server to add 5 credits. It also raises the
				// local count by 5 right away, for example from 10 to 15, without waiting for that
				// request.
				case "1":
					
					
					setPhone(YaziGonderAsync.this, "");
					
					
					
					
					
				    new LovelyStandardDialog(activity,LovelyStandardDialog.ButtonLayout.VERTICAL)
					.setIcon(R.drawable.coins)
					.setTitle(message)
					.setPositiveButton("Tamam",null)
					.setTopColor(activity.getResources().getColor(R.color.md_red_400))
					.show();
						
					new ServerRequest().with(activity).params("islem","krediyukle2","kredi","5").send();	
					appSettings.setCredits(appSettings.getCreditCount()+5);
					
					break;

				default:
					
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					
					break;
				}
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Network or HTTP failures are ignored, so the user gets no feedback and no dialog
		// reopens.
		@Override
		public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) {
			
		}

		@Override
		public Object parseResponse(String content, boolean isError) throws Throwable {
			return null;
		}
		
		
		
	}); 
	
}





public ArrayList<String> pendingTags = new ArrayList<>();
 

/**
 * Built once per instance. doInBackground applies it to the worker thread.
 */
public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


@Override
public void onProgressUpdate(Void... params){
	
}

@Override
public void onPostExecute(String metin) {
	// When doInBackground returned null, the first string call on metin throws. The catch below
	// then ends the method with hasError set.
	try {
		
		
		// The progress dialog is dismissed first, so it closes even when a later step throws.
		if (showProgress) {
			appSettings.handleProgressDialog(0, "", true, this, 0);
		}
		
		
		if (mode==1) {
			
			
			// Status 6 shows the server text after its first two characters. "Evet" opens the
			// store when credits are below 1. Otherwise it sets this instance's credit flag and
			// starts a new mode-1 task without progress, passing the stored message, recipient,
			// "1" as temps[4] (socket path), "0" as kontrol, the profile photo, messagePhoto and
			// the credit flag as temps[8].
			if (sentStatus==6) {


				new LovelyStandardDialog(activity)
						.setTopColor(activity.getResources().getColor(R.color.md_red_400))
						.setIcon(R.drawable.deryaablamesajlar)
						.setTitle(activity.getResources().getString(
								R.string.doldu_limit))
						.setMessage(metin.substring(2, metin.length()))
						.setPositiveButton("Evet", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (appSettings.getCreditCount() < 1) {
									appSettings.openStore("mesaj");
								} else {
									
									setCreditFlag(YaziGonderAsync.this, "1");
									new YaziGonderAsync(activity,
											fragmentManager, inputField, 1,
											false).execute(new String[] {
											"mesajgondergenel3",
											getRawMessage(YaziGonderAsync.this),
											"", getRecipient(YaziGonderAsync.this), 
											"1", "0",
											appSettings.getProfilePhoto(), messagePhoto,
											getCreditFlag(YaziGonderAsync.this)});
								}
							}

						})
						.setNegativeButton(activity.getResources().getString(R.string.no_string),
								null).show();
			}
			
			// Status 4 asks the user to verify a phone. "Evet" opens the phone dialog, which leads
			// into sendPhoneRequest.
			if (sentStatus==4) {


				new LovelyStandardDialog(activity)
						.setTopColor(activity.getResources().getColor(R.color.md_red_400))
						.setIcon(R.drawable.deryaablamesajlar)
						.setTitle(activity.getResources().getString(
								R.string.must_cep_onay))
						.setMessage(metin.substring(2, metin.length()))
						.setPositiveButton("Evet", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								reopenPhoneDialog(YaziGonderAsync.this);
								
							}

						})
						.setNegativeButton(activity.getResources().getString(R.string.no_string),
								null).show();
			}
			

			
			
		// A reply starting with "ok" counts as success. For messages, the text after those two
		// characters is the recipient uid, so "ok42" gives uid "42".
		if (metin.substring(0, 2).equals("ok")) {
			
			
			
			// One credit is deducted only for a credit send whose status is not 6. For example, 3
			// credits become 2.
			if (creditFlag.equals("1") && sentStatus!=6) {
				appSettings.setCredits(appSettings.getCreditCount()-1);
				Toast.makeText(activity, activity.getResources().getString(R.string.sent_message_with_credit), Toast.LENGTH_LONG).show();
				creditFlag = "0";
			}
			
			
			if (action.equals(messageType)) {
				
				
				String uid = "";

				// Without the socket flag, the MesajlarOku singleton records and sends the
				// message. Its sessionEntry counter is raised only when the status is not 6.
				if (!useSocket) {

					uid = metin.substring(2);

					try {

						MesajlarOku.getInstance().markLastSent();

						MesajlarOku.getInstance().sendSocketMessage(
								messageText, uid, imageUrl);

						if (sentStatus!=6) {
							MesajlarOku.getInstance().sessionEntry++;	
						}
						

					} catch (Exception e2) {

						e2.printStackTrace();
					}
				} else {

					// The payload carries the sender, receiver, text, current epoch milliseconds
					// as a string, the small profile-photo URL and any uploaded image URL.
					JSONObject bilgi = new JSONObject();

					uid = metin.substring(2);
					try {
						bilgi.put("gonderen", new UserInfo(activity).username);
						bilgi.put("alan", uid);
						bilgi.put("mesaj", messageText);
						bilgi.put("kimlik", "yenimesaj");
						bilgi.put("time",
								String.valueOf(Calendar.getInstance()
										.getTimeInMillis()));
						bilgi.put("pfoto", MainActivity.SITE_URL
								+ "/resimler/uyelerkucuk/"
								+ appSettings.getProfilePhoto());
						bilgi.put("addedImageUrl",imageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {

						UyeBilgiAsync.getInstance().socket.emit("mesajlasma", bilgi);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The uid is cleared, so the analytics event below logs an empty receiver for
					// the socket path.
					uid = "";
				}

				Bundle params = new Bundle();
				params.putString("gonderen", new UserInfo(activity).username);
				params.putString("alan", uid);
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
						.getInstance(activity);
				mFirebaseAnalytics.logEvent("mesajgonder",
						params);

			}
			
			
		} else {
			// A reply starting with "." shows nothing. Any other non-"ok" reply is shown as an
			// alert for messages. For posts, it is shown in a dialog whose button finishes the
			// activity, and a paylasimgonder event is logged.
			if (!metin.substring(0, 1).equals(".")) {

				if (action.equals(messageType)) {					
					appSettings.showAlert(metin, "", 2, 0, true);
				} else {

					new LovelyStandardDialog(activity,
							LovelyStandardDialog.ButtonLayout.VERTICAL)
							.setTopColorRes(R.color.portakal)
							.setButtonsColorRes(R.color.siyah)
							.setIcon(R.drawable.deryaablamenu_forum)
							.setTitle(activity
									.getResources()
									.getString(
											R.string.sent_your_post))
							.setMessage(metin)
							.setPositiveButton("Tamam", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.finish();
								}
							}).show();
					Bundle params = new Bundle();
					params.putString("gonderen",new UserInfo(activity).username);
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
							.getInstance(activity);
					mFirebaseAnalytics.logEvent("paylasimgonder",
							params);
				}

			}
		}
		
		
		}
		
		// This branch runs in every mode. On "ok" it clears the input, restores the hint,
		// re-enables the send icon and adds the comment using the fields parsed in doInBackground.
		if (action.equals("yorumgonder3")) {
				if (metin.substring(0, 2).equals("ok")) {
					inputField.setText("");
					inputField.setHint(activity.getResources().getString(R.string.yorum_yazin_pls));
					PaylasimOku_Fragment.getInstance().sendIcon.setEnabled(true);
					PaylasimOku_Fragment.getInstance().addComment(kisiler,sahip,yumid,arkaplan,tarihtam,"");
				} else {
					appSettings.showAlert(activity.getResources().getString(R.string.yorum_gonder_hata), "", 1, 0, false);
				}
		}
		
		
		// findFragmentByTag returns null when no fragment has this tag. The resulting exception is
		// caught below and sets hasError.
		if(action.equals("paylasimgonder")  && fragmentManager.findFragmentByTag("Ext_Tag_3Mesaj").isVisible()){
			fragmentHelper.closeFragment("Ext_Tag_3Mesaj");
		}
		
				
		} catch (Exception e) {
				hasError = 1;
		}
	
	finally{
		
		
		// Every run leaves hasError at 0, whatever happened above.
		try {
			
			
			if (hasError==1) {
				hasError=0;
			}
			
			
		}
		catch (Exception e) {}
		
		
	}
	
	
}





		
}
