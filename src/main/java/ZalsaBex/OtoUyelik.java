/*
 * Requests an automatic membership for a phone number. It either returns the new credentials to
 * the calling activity or, for an existing member, chains into an OtoGiris login. It has the same
 * shape as OtoGiris: a progress dialog in onPreExecute, a POST to json2.php in doInBackground that
 * fills uyelik, kullaniciadi and parola from the first JSON object, and a branch on uyelik in
 * onPostExecute. ema carries any failure from either thread to a single error message.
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
public class OtoUyelik extends AsyncTask<String, Void, String> {
	public String kullaniciadi,uyelik,parola;
	public Activity aktif;
	public int sonuc,ema=0,uyelikhatirlatmaint,durum;
	public ArrayList ierik,eski,eskiler;
	public ConnectionChecker denge;
	public String mesaj;
	public AppHelper dg;
	public Boolean oto;
	public FragmentManager banta;

public StrictMode.ThreadPolicy gp=new StrictMode.ThreadPolicy.Builder().permitAll().build();

	public OtoUyelik(Activity aktif, Boolean oto){
		denge=new ConnectionChecker(aktif);
		this.aktif=aktif;
		ierik=new ArrayList();
		banta=banta;
		uyelikhatirlatmaint=uyelikhatirlatmaint;
		durum=durum;
		eski=eski;
		eskiler=eskiler;
		dg=new AppHelper(aktif);
		dg.scheduleTaskTimeout(0, this, 1);
		this.oto=oto;
		// The waiting text here is a fixed literal, not a string resource.
		mesaj="Lütfen Bekleyin...";
	}

		
	
	@Override
	public String doInBackground(String... girdiler) {
		try{
 			
 			StrictMode.setThreadPolicy(gp);
 			List<NameValuePair> nameValuePairs=new ArrayList<>();

			// The stored username is read on the worker thread and then replaced by the server's
			// kullanici value if a response parses.
			UserInfo tutucu=new UserInfo(aktif);
			kullaniciadi=tutucu.username;

			  // Four arguments are required, in the order operation, cins, phone number,
			  // membership type; a fifth, optional argument is sent as imei.
			  nameValuePairs.add(new BasicNameValuePair("islem", girdiler[0]));
			 nameValuePairs.add(new BasicNameValuePair("cins", girdiler[1]));
			 nameValuePairs.add(new BasicNameValuePair("cepno", girdiler[2]));
			nameValuePairs.add(new BasicNameValuePair("uyeliktip", girdiler[3]));

			if(girdiler.length>4) {

				if (girdiler[4] != "" && girdiler[4] != null)
				{
					nameValuePairs.add(new BasicNameValuePair("imei", girdiler[4]));
				}
			}

				HttpURLConnection urlfikir=null;
			 	String line = null;
			 	String s=null;

			 	try
			 	{
					URL aSite = new URL(MainActivity.SITE_URL + "/json2.php");

					// Yeni URLConnection nesnesi oluştur.
					urlfikir = (HttpURLConnection)FirebasePerfUrlConnection.instrument( aSite.openConnection() );


				// Bağlantı zaman aşımı değerlerini belirler
					urlfikir.setReadTimeout(AppHelper.readTimeout);
					urlfikir.setConnectTimeout(AppHelper.connectTimeout);


					urlfikir.setRequestMethod("POST");
					urlfikir.setDoInput(true);
					urlfikir.setDoOutput(true);
					//URL ile aktarıma başla
					OutputStream os = urlfikir.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

					writer.write(AppHelper.buildQuery(nameValuePairs));
					writer.flush();
					writer.close();
					os.close();
					urlfikir.connect();




			 	}
			 	catch (Exception e) {ema=1;}
 					 try
 					 {
 						 // If opening the connection failed, urlfikir is null and this call
 						 // throws, so ema is already 1 and s stays null.
 						 BufferedReader okuyucu2=new BufferedReader(new InputStreamReader(urlfikir.getInputStream(), "UTF-8"), 8);
 						 StringBuilder sb = new StringBuilder();
 						 while ((line = okuyucu2.readLine()) != null)
 						 {
 							 sb.append(line + "\n");
 						 }
 						
 						 s = sb.toString();
 						 
 					 }
 					 catch (Exception e) { ema=1;  }
 				 try
 				 {
 					 // As in OtoGiris, only the first array element is read, and parola is read
 					 // only for code "1"; a JSONException leaves the fields as far as they had
 					 // been set.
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
		 		// The finally block returns uyelik regardless, so a failed request yields null
		 		// instead of an exception.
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
		// Without a connection (status other than 1), the dialog is closed and a long toast
		// replaces all result handling.
		if (denge.status==1)
		{
			
			try
			{

				dg.handleProgressDialog(0, "",true,this,0);
				// Code 0 means creation failed and code 5 that phone login is barred; both leave
				// the activity open. A null code throws and ends in the ema message.
				if (uyelik.equals("0"))
				{
					dg.showAlert(aktif.getResources().getString(R.string.uyelik_olusturma_hata), "", 2, 0,false);
				}
				else if (uyelik.equals("5"))
				{
					dg.showAlert(aktif.getResources().getString(R.string.telefon_giris_yasak), "", 3, 0,true);
				}
				else if (uyelik.equals("3"))
				{
					// Code 3 hands over to OtoGiris, with the session id from dg in its
					// phone-number slot and empty type and imei, so that task, not this one, later
					// finishes the activity.
					new OtoGiris(aktif,false).execute("otogiris",dg.getSessionId(),"","");
				}
				else
				{
					// Any other code counts as a new membership: the username is saved in the
					// package-named preferences and returned with a welcome message that contains
					// the password.
					String pkg=aktif.getPackageName();
			      	SharedPreferences.Editor edit= aktif.getApplicationContext().getSharedPreferences(pkg, 0).edit();
					edit.putString("kullaniciadi", kullaniciadi);
					edit.apply();


					String bilgi="Merhaba "+kullaniciadi+" .Parolanız "+parola+" \n\n Bu üyelik ile birlikte üyelik şartlarımızı kabul etmiş olduğunuzu hatırlatmak isteriz. Kullanıcıadınızı profil ayarlarınızdan daha sonra değiştirebilirsiniz. \n" +
							"Neyse haliniz çıksın faliniz :) \n\n" +
							"DAHA SONRA PAROLA HATIRLATMASI İÇİN PROFİL AYARLARINIZDAN MAİL ADRESİNİZİ ve CEP NUMARANIZI GÜNCELLEMENİZİ KESİNLİKLE ÖNERİRİZ.";
					Intent sonuc=new Intent();
					sonuc.putExtra("kullaniciadi", kullaniciadi);
					sonuc.putExtra("mesaj", bilgi);
					aktif.setResult(Activity.RESULT_OK,sonuc);
					aktif.finish();
				}
					 
				
			}
			catch (Exception e) {ema=1;}
			
		// Reset after showing, so the message appears once for each flagged failure.
		if (ema==1) 
		{
			String mesaj=aktif.getResources().getString(R.string.error_occurence_please_try_again);
			dg.showMessage(mesaj, "Tamam", 3); ema=0;
		}
		}
	else
		{   dg.handleProgressDialog(0, "",true,this,0);
			Toast.makeText(aktif, aktif.getResources().getString(R.string.no_int_connect), Toast.LENGTH_LONG).show();
			}
		}

	@Override
	public void onPreExecute(){
		// Dialog gösterilir
		dg.handleProgressDialog(1, mesaj, false, this, 0);
	}
}
