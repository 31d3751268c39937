/*
 * Loads the list of share sections from the server and binds it to a ListView whose rows open the
 * PaylasimBolum screen. onPreExecute cancels the task when ConnectionChecker reports no
 * connection. doInBackground posts a fixed operation to paylasim.php and turns each JSON object
 * into a ShareItem. onPostExecute builds a ShareAdapter over that list and wires the click
 * handler. hataa carries a failure to onPostExecute, which reports it with one message.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimBolum;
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
import unnamed.PostListState;
import unnamed.ShareAdapter;
import unnamed.ShareItem;

@SuppressLint("NewApi")
public class PaylasimAsync extends AsyncTask<String, Void, ArrayList> {
	public Activity aktif;
	public FragmentManager manager;
	public String konubasligi;
	public ListView listem;
	public AppHelper dg;

	public ArrayList fikirler;
	public StrictMode.ThreadPolicy gp=new StrictMode.ThreadPolicy.Builder().permitAll().build();
	public int hataa=0;
	public ConnectionChecker denge;
	public ShareItem miniworker;



	public PaylasimAsync(Activity aktif,ListView liste, FragmentManager mana, String konubaslit){


		this.aktif=aktif;
		listem=liste;
		manager=mana;
		 dg=new AppHelper(aktif);
		 dg.scheduleTaskTimeout(0, this, 1);
		konubasligi=konubaslit;
		try
		{
			denge=new ConnectionChecker(aktif);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Always returns a list, never null: after a failure it is empty or holds the items parsed
	 * before the error.
	 */
	@Override
	public ArrayList doInBackground(String... girdiler) {


				ArrayList konulistesi=new ArrayList();
				try
				{
	 				
	 				StrictMode.setThreadPolicy(gp);
					 List<NameValuePair> nameValuePairs=new ArrayList<>();
					// The request has one fixed field and ignores the arguments passed to execute.
					nameValuePairs.add(new BasicNameValuePair("islem", "paylasimlar"));

				HttpURLConnection urlfikir=null;
				BufferedReader okuyucu2;
				String line = null;
				String s=null;

				try
				{
					URL aSite = new URL(MainActivity.SITE_URL + "/app2/paylasim.php");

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
				catch (Exception e) {hataa=1;}
					try
					{
						// A failure while reading is swallowed here without setting hataa, and s
						// then stays null.
						okuyucu2=new BufferedReader(new InputStreamReader(urlfikir.getInputStream(), "UTF-8"), 8);
						StringBuilder sb = new StringBuilder();
						while ((line = okuyucu2.readLine()) != null)
						{
							sb.append(line + "\n");
						}

						s = sb.toString();

					}
					catch (Exception e) { }
				try {

				

					JSONArray a = new JSONArray(s);
					// Each object must carry all five keys; if, say, the third object lacks link,
					// the loop stops there and the list keeps the first two items.
					for(int i=0;i<a.length();i++)
					{
						JSONObject c = a.getJSONObject(i);
						ShareItem ekle=new ShareItem();
						ekle.setTitle(c.getString("baslik"));
						ekle.setLastSender(c.getString("sonkonugonderen"));
						ekle.setLastDate(c.getString("sonkonutarih")); //Son konu tarihi
						ekle.setLastId(c.getString("sonkonuid")); //Son konu id
						ekle.setLink(c.getString("link")); //Paylaşım linki
						konulistesi.add(ekle);
					}
				}
				catch (JSONException e){}
				}
				catch (Exception e) 
				{
					hataa=1;
				}
				finally {return konulistesi;}
			
		

		
	}

	@Override
	public void onProgressUpdate(Void... yildiz) {

	}


	//Ana arayüzü doldurma ve tepkileri
	@Override
	public void onPostExecute(final ArrayList items) {
		try
		{
			// Sets the shared PostListState.refreshNeeded flag before the list is bound.
			PostListState.refreshNeeded=true;
			fikirler = new ArrayList();
			fikirler=items;
 		// The adapter and the click listener use the same items list, so a clicked position
 		// indexes the same ShareItem that the row shows.
 		ShareAdapter haber_adaptor = new ShareAdapter(aktif, manager, fikirler);
        listem.setAdapter(haber_adaptor);
        listem.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{

        		miniworker=(ShareItem) items.get(position);
				// PaylasimBolum receives the item's type, the clicked position, the fixed region
				// "genel" and the subtitle.
				Intent tiklanan=new Intent(aktif,PaylasimBolum.class);
       			tiklanan.putExtra("tip", miniworker.getType());
       			tiklanan.putExtra("pos", position);
       			tiklanan.putExtra("bolge", "genel");
       			tiklanan.putExtra("subtitle", miniworker.getSubtitle());
				aktif.startActivity(tiklanan);
				
        	}
        });

		}
		catch (Exception e) {hataa=1;}

	// hataa may be set by doInBackground or by the binding above; the message is
	// paylasim_yukle_hata, and the flag is reset afterwards.
	if (hataa==1)
	{
		String mesaj=aktif.getResources().getString(R.string.paylasim_yukle_hata);
		dg.showMessage(mesaj, "Tamam", 3); hataa=0;
	}


	}

	@Override
	public void onPreExecute(){

		// Cancelling here means doInBackground does not run and AsyncTask calls onCancelled
		// instead of onPostExecute, so only the no-internet dialog appears.
		if (denge.status!=1)
		{
		this.cancel(true);
		dg.showNoInternetDialog(aktif);
		}
	}
}
