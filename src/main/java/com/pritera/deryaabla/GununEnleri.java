/*
 * Shows five daily featured members, each as a name and a photo, fetched with one POST request
 * when the screen is created. onCreate binds the ten views and starts the inner task Sonuclar. Its
 * background step posts the operation name and the current username, reads the reply as UTF-8 text
 * and copies fields of the first JSON array element into this activity's string fields.
 * onPostExecute then reads those same fields on the UI thread to fill the views, set the action
 * bar texts and attach tap handlers. The fields are therefore only meaningful once the background
 * step has returned.
 */
package com.pritera.deryaabla;

import ZalsaBex.UyeBilgiAsync;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;

public class GununEnleri extends AppCompatActivity
{
	// policy that lets the background request touch the network without restrictions
	public StrictMode.ThreadPolicy pt = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	public AppHelper helper;
	
	
	/**
	 * Names of the five featured members, taken from the reply's "kisi..." keys; each is also the
	 * argument passed to UyeBilgiAsync when its row is tapped.
	 */
	public String kisiyardimsever;
	public String kisiencokkonusan;
	public String kisigeveze;
	public String kisielibol;
	public String kisibegenilen;
	/**
	 * Photo URLs from the "pfoto..." keys, loaded into the matching ImageViews by Picasso.
	 */
	public String fotoyardimsever;
	public String fotoencokkonusan;
	public String fotogeveze;
	public String fotoelibol;
	public String fotobegenilen;
	
	/**
	 * Date from the reply's "tarih" key, shown as the action bar subtitle.
	 */
	public String tarih;
	
	
	public TextView tvyardimsever;
	public ImageView tvimgyardimsever;
	public TextView tvencokkonusan;
	public ImageView tvimgencokkonusan;
	public TextView tvgeveze;
	public ImageView tvimggeveze;
	public TextView tvelibol;
	public ImageView tvimgelibol;
	public TextView tvbegenilen;
	public ImageView tvimgbegenilen;

	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gunun_enleri);
		helper=new AppHelper(this);


		tvyardimsever = (TextView) findViewById(R.id.yardimseverisim);
		tvimgyardimsever = (ImageView) findViewById(R.id.yardimseverfoto);

		tvgeveze = (TextView) findViewById(R.id.engevezeisim);
		tvimggeveze = (ImageView) findViewById(R.id.engevezefoto);


		tvencokkonusan = (TextView) findViewById(R.id.encokyorumyapanisim);
		tvimgencokkonusan = (ImageView) findViewById(R.id.encokyorumyapanfoto);

	
		tvelibol = (TextView) findViewById(R.id.enelibolisim);
		tvimgelibol = (ImageView) findViewById(R.id.enelibolfoto);
	
		tvbegenilen = (TextView) findViewById(R.id.encoksevilenisim);
		tvimgbegenilen = (ImageView) findViewById(R.id.encoksevilenfoto);
		helper.showOnceDialog("gununenleri", getResources().getString(R.string.ge_1),0,0);
    	// The request starts only after every view is bound, because onPostExecute writes to all
    	// ten of them.
    	Sonuclar sonuclar=new Sonuclar();
		sonuclar.execute();
		
	}
	
    /**
     * Called from onPostExecute, so the subtitle shows tarih as set by the fetch, or null if the
     * fetch failed before reaching that key.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void setActionBarTexts()
    {
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
    	{
    		ActionBar ab = getSupportActionBar();
            ab.setTitle(getResources().getString(R.string.ge_2));
            ab.setSubtitle(tarih);
    	}
    }
	
	public class Sonuclar extends AsyncTask<String,Void,ArrayList<String>> 
	{
		/**
		 * Set to 1 by any failed step and reset to 0 at the end of onPostExecute.
		 */
		public int hatavar=0;

		@Override
		public void onPreExecute()
		{
		}

		@Override
		public ArrayList<String> doInBackground(String... gelenler) 
		{
			// Applied on the worker thread itself, where the connection is opened.
			StrictMode.setThreadPolicy(pt);
		
			
			String result = null;
			InputStream is = null;
			ArrayList<String> donen = new ArrayList<String>();
			try
			{
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("islem", "gununenleri"));
				// The operation name and the username are serialized by AppHelper.buildQuery and
				// written as the POST body.
				params.add(new BasicNameValuePair("kullanici",(new UserInfo(GununEnleri.this)).username));

				try 
				{
					URL url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php");
					
					// The connection is wrapped for Firebase Performance Monitoring before the
					// shared timeouts are applied.
					HttpURLConnection conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument( url.openConnection()); 
		            conn.setReadTimeout(AppHelper.readTimeout);
		            conn.setConnectTimeout(AppHelper.connectTimeout);
		            conn.setRequestMethod("POST");
		            conn.setDoInput(true);
		            conn.setDoOutput(true);
		            OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(
		                    new OutputStreamWriter(os));
		            writer.write(AppHelper.buildQuery(params));
		            writer.flush();
		            writer.close();
		            os.close();
		            conn.connect();
		            is = conn.getInputStream();
				}
				catch(Exception e)
				{
					// If this fails, is is null, so the read below fails, result stays null and
					// the parse fails too; donen is then returned empty.
					hatavar=1;
					is = null;
				}
				
					try
					{
						// Lines are rejoined with a trailing newline each, which does not affect
						// the JSON parse.
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) 
						{
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
						
					}
					catch(Exception e)
					{
						hatavar=1;
					}
			
				try
				{
					JSONArray jArray = new JSONArray(result);
					JSONObject json_data = null;
					
					// Only the first array element is read. getString throws on a missing key, and
					// the exception is swallowed, so a partial reply leaves the fields assigned
					// before that key set and the rest unchanged.
					json_data = jArray.getJSONObject(0);
					kisiyardimsever=json_data.getString("kisiyardimsever");
					fotoyardimsever=json_data.getString("pfotoyardimsever");

					kisigeveze=json_data.getString("kisigeveze");
					fotogeveze=json_data.getString("pfotogeveze");

					kisiencokkonusan=json_data.getString("kisiencokkonusan");
					fotoencokkonusan=json_data.getString("pfotoencokkonusan");

					kisielibol=json_data.getString("kisielibol");
					fotoelibol=json_data.getString("pfotoelibol");

					kisibegenilen=json_data.getString("kisibegenilen");
					fotobegenilen=json_data.getString("pfotobegenilen");
					
					tarih=json_data.getString("tarih");
					// The three empty entries are added only when every key parsed; onPostExecute
					// fills the views from the fields and does not read the list.
					donen.add("");
					donen.add("");
					donen.add("");

				} 
				catch (JSONException e) 
				{
		   
				}
				
			}
			catch(Exception e)
			{
				hatavar=1;
			}
			
			return donen;
		}

		@Override
		public void onPostExecute(ArrayList<String> mesajlar) 
		{
			try
			{
				setActionBarTexts();
				tvyardimsever.setText(kisiyardimsever);
				Picasso.get().load(fotoyardimsever).into(tvimgyardimsever);

				tvencokkonusan.setText(kisiencokkonusan);
				Picasso.get().load(fotoencokkonusan).into(tvimgencokkonusan);

				tvgeveze.setText(kisigeveze);
				Picasso.get().load(fotogeveze).into(tvimggeveze);

				tvelibol.setText(kisielibol);
				Picasso.get().load(fotoelibol).into(tvimgelibol);

				tvbegenilen.setText(kisibegenilen);
				Picasso.get().load(fotobegenilen).into(tvimgbegenilen);
			
				// Each name view and its photo get the same action: a new UyeBilgiAsync per tap
				// with "uyebilgi" and the member name, read from the field at tap time.
				tvyardimsever.setOnClickListener((tv) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisiyardimsever);
				});
				tvimgyardimsever.setOnClickListener((img) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisiyardimsever);
				});

				tvencokkonusan.setOnClickListener((tv) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisiencokkonusan);
				});
				tvimgencokkonusan.setOnClickListener((img) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisiencokkonusan);
				});

				tvgeveze.setOnClickListener((tv) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisigeveze);
				});
				tvimggeveze.setOnClickListener((img) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisigeveze);
				});

				tvelibol.setOnClickListener((tv) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisielibol);
				});
				tvimgelibol.setOnClickListener((img) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisielibol);
				});

				tvbegenilen.setOnClickListener((tv) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisibegenilen);
				});
				tvimgbegenilen.setOnClickListener((img) -> 
				{
					UyeBilgiAsync uyebilgi=new UyeBilgiAsync(GununEnleri.this,null);
					uyebilgi.execute("uyebilgi", kisibegenilen);
				});

			}
			catch(Exception e)
			{
				hatavar=1;
			}
			if(hatavar==1)
			{
				hatavar=0;
			}
		}

		

		
	}



	
	
}
