/*
 * Asks the server whether a phone number can log in automatically and, on success, returns the
 * username and password to the calling activity. onPreExecute shows a progress dialog.
 * doInBackground posts form fields to json2.php and fills uyelik, kullaniciadi and parola from the
 * first JSON object. onPostExecute then branches on uyelik. The ema flag is shared by both
 * threads: any caught failure sets it, and onPostExecute shows one error message for it and clears
 * it.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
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
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class OtoGiris extends AsyncTask<String, Void, String> {


	public StrictMode.ThreadPolicy politika=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	public String parola,uyelik,kullaniciadi, mesaj;
	public Activity aktif;
	public Boolean oto;
	public int sonuc,ema=0,sorgu,durum;
	public ConnectionChecker ag;
	public FragmentManager banta;
	public ArrayList ierik, eski, eskiler;
	public AppHelper dg;

	public OtoGiris(Activity aktiv, Boolean ot){
		ag=new ConnectionChecker(aktiv);
		aktif=aktiv;
		ierik=new ArrayList();
		banta=banta;
		sorgu=sorgu;
		durum=durum;
		eski=eski;
		eskiler=eskiler;
		dg=new AppHelper(aktif);
		dg.scheduleTaskTimeout(0, this, 1);
		UserInfo tutucu=new UserInfo(aktiv);
		// Starts as the stored username and is overwritten by the server's kullanici value once a
		// response is parsed.
		kullaniciadi=tutucu.username;
		oto=ot;
		mesaj=aktiv.getResources().getString(R.string.bekle_uyelik_bilgi);
	}
			
	@Override
	public String doInBackground(String... girdiler) {
		
		 try{
			 	// Applies the permit-all policy held in politika to this worker thread before any
			 	// network call.
			 	StrictMode.setThreadPolicy(politika);
			 	List<NameValuePair> nameValuePairs=new ArrayList<>();
			 	// Argument 0 is the operation name and argument 1 the phone number; with fewer
			 	// than two arguments the indexing throws, the outer catch sets ema, and the result
			 	// is null.
			 	nameValuePairs.add(new BasicNameValuePair("islem", girdiler[0]));
			 	nameValuePairs.add(new BasicNameValuePair("cepno", girdiler[1]));

			 	// Arguments 2 and 3 are optional and become uyeliktip and imei; OtoUyelik, for
			 	// example, calls this with ("otogiris", session id, "", ""), so four arguments
			 	// arrive.
			 	if(girdiler.length>2) {

					if (girdiler[2] != "")
					{
						nameValuePairs.add(new BasicNameValuePair("uyeliktip", girdiler[2]));
					}
				}
				if(girdiler.length>3) {

					if (girdiler[3] != "" && girdiler[3] != null)
					{
						nameValuePairs.add(new BasicNameValuePair("imei", girdiler[3]));
					}
				}
				InputStream isg=null;
				String s=null;

				try
				{
					URL aSite = new URL(MainActivity.SITE_URL + "/json2.php");

					// Yeni URLConnection nesnesi oluştur.
					HttpURLConnection urlfikir = (HttpURLConnection)FirebasePerfUrlConnection.instrument( aSite.openConnection() );


			 // Bağlantı zaman aşımı değerlerini belirler
					urlfikir.setReadTimeout(AppHelper.readTimeout);
					urlfikir.setConnectTimeout(AppHelper.connectTimeout);


					urlfikir.setRequestMethod("POST");
					urlfikir.setDoInput(true);
					urlfikir.setDoOutput(true);
				//URL ile aktarıma başla
					OutputStream os = urlfikir.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

					// The fields are sent as the POST body, encoded by AppHelper.buildQuery,
					// before the response stream is opened.
					writer.write(AppHelper.buildQuery(nameValuePairs));
					writer.flush();
					writer.close();
					os.close();
					urlfikir.connect();
			 	 isg= urlfikir.getInputStream();



			 }
			 catch (Exception e) {ema=1;}
					 try
					 {
						 // If the request failed, isg is still null, so this read also throws and
						 // ema stays 1; each line read is appended with a trailing newline.
						 BufferedReader reader = new BufferedReader (new InputStreamReader(isg, "UTF-8"),8 );
						 StringBuilder sb = new StringBuilder();
						 String line = null;
						 while ((line = reader.readLine()) != null) {
						 	sb.append(line + "\n");
						 }
						 isg.close();
						 s = sb.toString();

					 }
					 catch (Exception e) { ema=1;  }
				 try
				 {
					 // Only the first element of the returned array is used; a JSONException is
					 // swallowed, leaving uyelik null if the uyelikok key was never read.
					 JSONArray a = new JSONArray(s);
					 JSONObject c = a.getJSONObject(0);
					 
					 uyelik=c.getString("uyelikok");
					 kullaniciadi=c.getString("kullanici");

					 if (uyelik.equals("1")) parola=c.getString("parola");

				 }
				 catch (JSONException e)
				 {
				 }
				


			}
		 	catch (Exception e) 
		 	{
		 		// The finally block below returns uyelik even after an exception, so the result is
		 		// null whenever no code was parsed.
		 		ema=1;
		 	} 

		 finally {return uyelik;}
		

}
	@Override
	public void onProgressUpdate(Void... yildiz) {

	}

	@Override
	public void onPostExecute(String result) {
		sonuc=0;
		// status 1 from the ConnectionChecker means a connection was available; otherwise only the
		// dialog is closed and a toast is shown.
		if (ag.status==1)
		{	
			try
			{
				dg.handleProgressDialog(0, "",true,this,0);
				// Codes 0, 2 and 4 show an alert and leave the activity open; any other code,
				// including "1", counts as a successful login. A null uyelik throws here and is
				// reported through ema.
				if (uyelik.equals("0"))
				{
					dg.showAlert(aktif.getResources().getString(R.string.cep_kayit_olmamis), "", 2, 0,false);
				}
				else if (uyelik.equals("2"))
				{
					dg.showAlert(aktif.getResources().getString(R.string.uyelik_yonetim_yasak), "", 3, 0,true);
				}
				else if (uyelik.equals("4"))
				{
					String bilgi="Kullanıcıadınız : "+kullaniciadi+
							" \n Oto Giriş sisteminizi iptal ettiğiniz için oto giriş yapamazsınız. Dilerseniz parolamı unuttum bölümünden kayıtlı mail adresinize " +
							"veya telefonunuza yeni bir parola gönderebilirsiniz.";
					dg.showAlert(bilgi, "", 2, 0,false);
				}
				else
				{
					String pkg=aktif.getPackageName();
			      	// The username is saved under the key kullaniciadi in the preferences file
			      	// named after the package; mode 0 is private.
			      	SharedPreferences.Editor edit= aktif.getApplicationContext().getSharedPreferences(pkg, 0).edit();
					edit.putString("kullaniciadi", kullaniciadi);
					edit.apply();
					if (aktif.getClass().getName().equals("com.pritera.deryaabla.MainActivity")) oto=false;
					else oto=true;
					String bilgi="Merhaba "+kullaniciadi+" \n Yeni Parolanız "+parola+" \n\nTekrar giriş  yaptınız. " +
							" Neyse haliniz çıksın faliniz :)";

					Intent sonuc=new Intent();
					sonuc.putExtra("kullaniciadi", kullaniciadi);
					sonuc.putExtra("mesaj", bilgi);
					aktif.setResult(Activity.RESULT_OK,sonuc);
					aktif.finish();
				}
					 
				
			}
			catch (Exception e) {ema=1;}
			
		// ema may come from doInBackground or from the catch just above; it is reset once the
		// message has been shown.
		if (ema==1) 
		{
			String mesaj=aktif.getResources().getString(R.string.error_occurence_please_try_again);
			dg.showMessage(mesaj, "Tamam", 3); ema=0;
		}
		}
	else
		{   dg.handleProgressDialog(0, "",true,this,0);
			Toast.makeText(aktif, aktif.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
			}
		}

	@Override
	public void onPreExecute(){
		// Dialog gösterilir
		dg.handleProgressDialog(1, mesaj, false, this, 0);
	}
}
