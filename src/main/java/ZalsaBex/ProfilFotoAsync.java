/*
 * Resolves a user's profile photo file name and loads the image into a view. doInBackground first
 * checks the app's private SharedPreferences, named after the package, for a cached name under the
 * username key. If none is found, it posts a profilfotoark request, takes profilfoto from the
 * first JSON object and caches it. onPostExecute builds the image URL from the name and loads it
 * with Picasso. The class has no constructor, so the caller must assign cd, activity, imgCircle,
 * dialogHelper and policy before execute.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;

@SuppressLint("NewApi")
public class ProfilFotoAsync extends AsyncTask<String, Void, String> {
    @Override
    public void onPreExecute() {

    }

    public ConnectionChecker cd;
    /**
     * Set to 1 by a failed network or image step, and cleared after the error message is shown.
     */
    public int errorFlag;
    public Activity activity;
    public ImageView imgCircle;
    public AppHelper dialogHelper;
    public StrictMode.ThreadPolicy policy;
    /**
     * Photo file name returned by doInBackground. It stays null if neither the cache nor the
     * server supplies a value.
     */
    public String pix;

    @Override
    public String doInBackground(String... reqParams) {
        // reqParams[0] is the username. A stored empty string counts as not cached, so a user
        // whose server value is empty is requested again on every run.
        if(KayitliVarMi(reqParams[0]) == 0) {
            ArrayList<NameValuePair> httpParams = new ArrayList<>();
            try {
                StrictMode.setThreadPolicy(policy);
                httpParams = new ArrayList<>();
                // Pass parameters to http request
                httpParams.add(new BasicNameValuePair("islem", "profilfotoark"));
                httpParams.add(new BasicNameValuePair("kullanici", reqParams[0]));
                String JSONString = null;
                BufferedReader reader;
                JSONArray jArray = null;
                HttpURLConnection httpconn = null;
                try {
                    httpconn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.SITE_URL+"/app2/uyeislem.php").openConnection());
                    httpconn.setReadTimeout(AppHelper.readTimeout);
                    httpconn.setConnectTimeout(AppHelper.connectTimeout);
                    httpconn.setRequestMethod("POST");
                    httpconn.setDoInput(true);
                    httpconn.setDoOutput(true);
                    OutputStream os = httpconn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os));
                    // The form body is written with the platform default charset, while the reply
                    // below is decoded as ISO-8859-9.
                    writer.write(AppHelper.buildQuery(httpParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    httpconn.connect();
                } catch (Exception e) {
                    errorFlag = 1;
                }

                try {
                    reader
                            = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Read Server Response
                    while ((line = reader.readLine()) != null) {
                        // Append server response
                        sb.append(line + "\n");
                    }

                    // Set JSON Response
                    JSONString = sb.toString();
                } catch (Exception e) {
                    errorFlag = 1;
                }

                try {
                    // Only the first array element is read. A JSONException is swallowed, and then
                    // nothing is cached.
                    jArray = new JSONArray(JSONString);
                    JSONObject CommentItemd = jArray.getJSONObject(0);
                    pix = CommentItemd.getString("profilfoto");
                    // Caching the name here lets later runs for the same user skip the network.
                    KayitliKaydet(reqParams[0], pix);
                } catch (JSONException e) {
                }
            } catch (Exception e) {
                errorFlag = 1;
            }
        }
        else {
            // On the cached path no request is made, and the value comes straight from
            // preferences.
            pix = KayitliOku(reqParams[0]);
        }
        return pix;
    }

    /**
     * Returns the value stored under the key, or an empty string when the key is absent.
     */
    public String KayitliOku(String deger){
        String PACKAGE_NAME = activity.getPackageName();
        final SharedPreferences prfs1 = activity.getApplicationContext().getSharedPreferences(
                PACKAGE_NAME, Context.MODE_PRIVATE);
        return prfs1.getString(deger, "");
    }

    /**
     * Returns 1 when a non-empty value is stored under the key, and 0 otherwise.
     */
    public int KayitliVarMi(String deger){
        String PACKAGE_NAME = activity.getPackageName();
        final SharedPreferences prfs1 = activity.getApplicationContext().getSharedPreferences(
                PACKAGE_NAME, Context.MODE_PRIVATE);
        String regname = prfs1.getString(deger,"");
        if(regname.equals("")){
            return 0;
        }
        else{
            return 1;
        }
    }

    public void KayitliKaydet(String anahtar, String deger){
        String PACKAGE_NAME = activity.getPackageName();
        SharedPreferences aa = activity.getApplicationContext().getSharedPreferences(
                PACKAGE_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once for the next KayitliVarMi check.
        aa.edit().putString(anahtar, deger).apply();
    }

    @Override
    public void onProgressUpdate(Void... progress) {

    }

    @Override
    public void onPostExecute(final String result) {
        // A status of 1 counts as connected. The result is appended to the small-image path, and
        // the hourglass placeholder shows until Picasso finishes loading.
        if(cd.status==1) {
            try {
                dialogHelper.handleProgressDialog(0,"",true,this,0);

                Picasso.get().load(MainActivity.SITE_URL+"/resimler/uyelerkucuk/" + result).placeholder(R.drawable.kumsaati2).into(imgCircle); // profil resmi
            }
            catch(Exception e){
                errorFlag=1;
            }
            if(errorFlag == 1){
                dialogHelper.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again), "Tamam",3);
                errorFlag=0;
            }
        }
        else{
            // When not connected, the progress dialog is dismissed and a short toast is shown.
            dialogHelper.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity,activity.getResources().getString(R.string.no_internet_connection_available),Toast.LENGTH_SHORT).show();
        }

    }
}
