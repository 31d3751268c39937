/*
 * Asks paylasim.php whether the user may share, then acts on the answer on the UI thread.
 * doInBackground posts the first execute argument as "islem" and the username as "kullanici", then
 * reads the UTF-8 reply. It returns the "yorumvar" value from the first object of the JSON array.
 * onPreExecute calls handleProgressDialog with mode 1 and the loading message; onPostExecute calls
 * it with mode 0 and then chooses a message, an alert, a toast, or opening PaylasimYaz. errorFlag
 * is set on the worker thread and read in onPostExecute.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimYaz;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.ShareItem;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class UyeVeriAsync extends AsyncTask<String, Void, String> {
	public String commentCount,userName,loadingMessage;
	public StrictMode.ThreadPolicy necessaryTread=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	public int position,index,pending,errorFlag=0;
	public ConnectionChecker networkStatus;
	public AppHelper networkHelper;
	public Activity activity;
	public ArrayList items,shareItems,buffer;
	public FragmentManager fragmentManager;
	
/**
 * i is the index into shareItems whose link and title are used when the server's answer is
 * anything other than "0".
 */
public UyeVeriAsync(Activity activity, FragmentManager fragmentManager,ArrayList items,ArrayList shareItems,int i) {
	networkStatus=new ConnectionChecker(activity);
	this.activity=activity;
	buffer=new ArrayList();
	this.fragmentManager=fragmentManager;
	this.position=position;
	index=i;
	this.items=items;
	this.shareItems=shareItems;networkHelper=new AppHelper(this.activity);
	// The loading text is read here, at construction, so onPreExecute can pass it straight to the
	// helper.
	networkHelper.scheduleTaskTimeout(0,this,1);loadingMessage=this.activity.getResources().getString(R.string.pls_bkle);
	}

	@Override
	public void onPostExecute(String arg0) {
		pending=0;
		
		// Status 1 means connected. Otherwise only the helper call with mode 0 runs, and no
		// message is shown.
		if(networkStatus.status==1) {
			try {
				networkHelper.handleProgressDialog(0,"",true,this,0);
				// An empty stored username shows the membership message, whatever the server
				// returned.
				if (new UserInfo(activity).username.equals("")) {
					networkHelper.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam",
							2);
				} else {
					// A null result, from a failed request or parse, makes equals throw here. That
					// lands in the outer catch and shows the generic error message.
					if(arg0.equals("0")){
						networkHelper.showAlert(activity.getResources().getString(R.string.at_least_a_comment),"",2,0,false);
					}else{
						ShareItem shareItem=(ShareItem) shareItems.get(index);
						try{
							// Three outcomes: if the "Ext_Tag_3Mesaj" fragment exists and is
							// visible, a toast is shown; if it exists but is hidden, nothing
							// happens; if it is absent, findFragmentByTag returns null, isVisible
							// throws, and the catch opens PaylasimYaz instead.
							if(fragmentManager.findFragmentByTag("Ext_Tag_3Mesaj").isVisible()){
								Toast.makeText(activity,activity.getResources().getString(R.string.can_share_now_your_post), Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							Intent intent = new Intent(activity, PaylasimYaz.class);
							intent.putExtra("link",shareItem.getLink());
							intent.putExtra("baslik",shareItem.getTitle());
							activity.startActivity(intent);
						}
					
					}
										
				
				}
			}
			catch (Exception ignored){errorFlag=1;}
			// Also fires when doInBackground set errorFlag, so the error message can follow
			// whichever branch above already ran. The flag is reset so a later run starts clean.
			if(errorFlag==1){
				networkHelper.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again),"Tamam",3);
				errorFlag=0;
			}
			
		} else{
			networkHelper.handleProgressDialog(0,"",true,this,0);
		
		}
		
		
	}

	@Override
	public void onProgressUpdate(Void... values) {
		
		
		super.onProgressUpdate(values);
	}

	@Override
	public String doInBackground(String... arg0) {
		try{
		StrictMode.setThreadPolicy(necessaryTread);
		List<NameValuePair> nameValuePairList = new ArrayList<>();
		userName=new UserInfo(activity).username;
		nameValuePairList.add(new BasicNameValuePair("islem", arg0[0]));
		nameValuePairList.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
		String sline=null;
		InputStream is = null;
		try {
			URL url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php");
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setReadTimeout(AppHelper.readTimeout);
			urlConnection.setConnectTimeout(AppHelper.connectTimeout);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			OutputStream os = urlConnection.getOutputStream();
			// No charset is given, so the platform default is used; on Android that is UTF-8.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			writer.write(AppHelper.buildQuery(nameValuePairList));
			writer.flush();
			writer.close();
			os.close();
			urlConnection.connect();
			is = urlConnection.getInputStream();

		} catch (Exception ignored) {errorFlag=1;}

		try {
			// If the connection failed, is is null, this step throws, errorFlag becomes 1, and
			// sline stays null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sbuilder = new StringBuilder();
			String cline;
			while ((cline = reader.readLine()) != null) {
				sbuilder.append(cline + "\n");
			}
			is.close();
			sline = sbuilder.toString();
		} catch (Exception ignored) {errorFlag=1;}
		
			try {
				
				// A JSONException does not set errorFlag. An empty array, where getJSONObject(0)
				// throws, leaves commentCount null, so onPostExecute fails at equals and reports
				// the generic error.
				JSONArray jsonArray = new JSONArray(sline);
				
				// Only the first element of the array is read.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				commentCount=jsonObject.getString("yorumvar");
				
				} catch (JSONException ignored) {
			} 
		}catch (Exception ignored){errorFlag=1;}
		return commentCount;


	}

	@Override
	public void onPreExecute() {
		// Mode 1 with the loading message; onPostExecute passes mode 0.
		networkHelper.handleProgressDialog(1,loadingMessage,false,this,0);
		super.onPreExecute();
	}

}
