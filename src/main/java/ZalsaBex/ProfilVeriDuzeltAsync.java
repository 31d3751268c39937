/*
 * Posts a caller-chosen set of named fields to the member endpoint and returns the server's
 * "bilgi" text. The constructor takes the field names, execute takes the values, and
 * doInBackground pairs them by index, adds the stored username and the helper's token, and picks
 * the body encoding from the first value. goster decides whether a progress dialog and the reply
 * message are shown; a silent task does nothing on screen unless a reply came back. Failures set
 * problemvar, turned into one error dialog in onPostExecute.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class ProfilVeriDuzeltAsync extends AsyncTask<String, Void, String> {


    public ConnectionChecker cc;


    public Activity activity;

    /**
     * Must hold at least as many names as execute gets values; extra names are ignored, while
     * fewer throw in the pairing loop, caught by the outer catch, so null is returned with
     * problemvar set.
     */
    public ArrayList<String> swc_names;

    public FragmentManager fm;

    public String yukleniyorYazisi;

    public AppHelper dialogHelper;

    /**
     * 1 makes onPreExecute open a progress dialog and onPostExecute show the reply; any other
     * value keeps the task silent.
     */
    public int goster;

    public ProfilVeriDuzeltAsync(Activity activity, FragmentManager fm2, ArrayList<String> names, int goster2) {
        this.activity = activity;
        cc = new ConnectionChecker(activity);
        try
        {
            fm = fm2;
        }
        catch(Exception e)
        {}
        swc_names = names;
        goster=goster2;
        dialogHelper = new AppHelper(activity);
        // goster is forwarded so the timeout handling matches whether a dialog is shown.
        dialogHelper.scheduleTaskTimeout(0,this, goster);
        yukleniyorYazisi = activity.getResources().getString(R.string.please_wait);
    }



    public StrictMode.ThreadPolicy pten_a = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Stays null unless the reply parsed and had a "bilgi" field.
     */
    public String sonuc;
    public int problemvar=0;
    @Override
    public String doInBackground(String... i) {

        try
        {
            URL url;
            StrictMode.setThreadPolicy(pten_a);

            // each argument is sent under the name at the same index in swc_names
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int z = 0; z < i.length; z++) {
                nameValuePairs.add(new BasicNameValuePair(swc_names.get(z), i[z]));
            }
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
            // The token is sent with every request from this task, after the caller's fields and
            // the username.
            nameValuePairs.add(new BasicNameValuePair("token", dialogHelper.getToken() ));

            String yanit = null;
            URLConnection urlConnection = null;
            try
            {
                url = new URL(MainActivity.SITE_URL + "/app2/uyeislem.php");
                urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection());
                HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                httpConn.setReadTimeout(AppHelper.readTimeout);
                httpConn.setConnectTimeout(AppHelper.connectTimeout);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer;
                // i[0] selects the encoding: "profilupdate" and "destek" bodies are written as
                // ISO-8859-9, all others in the platform default charset; the reply below is
                // always read as ISO-8859-9.
                if (i[0].equals("profilupdate") || i[0].equals("destek"))
                {
                    writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                }
                else
                {
                    writer = new BufferedWriter(new OutputStreamWriter(os));
                }


                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                httpConn.connect();
            }
            catch(Exception e)
            {
                // urlConnection may be null here, so the read step then throws and sets problemvar
                // again.
                problemvar=1;
            }

            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                yanit = sb.toString();
            }catch(Exception e){problemvar=1;}

            try
            {
                if (yanit != "" && yanit != null)
                {
                    try
                    {
                        // A reply that is not a JSON array, or whose first object lacks "bilgi",
                        // leaves sonuc null without setting problemvar.
                        JSONArray jsonArray = new JSONArray(yanit);
                        JSONObject irow = jsonArray.getJSONObject(0);
                        sonuc = irow.getString("bilgi");
                    }
                    catch(JSONException e) {}
                }
            }
            catch(Exception e)
            {
                problemvar=1;
            }
        }
        catch(Exception e)
        {
            problemvar=1;
        }


        // null whenever any step failed; onPostExecute treats null like an empty reply.
        return sonuc;

    }


    @Override
    public void onPostExecute(String result) {

        // A task that showed a dialog always closes it and reports; silent ones act only on a reply.
        if (goster == 1 || (result != null && result != ""))
        {

        // Reached only when a dialog was shown or a reply exists; if the connection checker
        // reports no connection, the else branch runs.
        if (cc.status==1)
        {
            try
            {
                // goster == 1: close the progress dialog and show the server's message
                if (goster==1)
                {
                    dialogHelper.handleProgressDialog(0,"",true,this,0);
                    if (result != null && result != "")
                    {
                        dialogHelper.showMessage(result, "Tamam",1);
                    }

                }
            }
            catch(Exception e)
            {
                problemvar=1;
            }

            try
            {
                // Shown for silent tasks as well, once the outer condition let them in.
                if(problemvar==1)
                {
                    String baslik = this.activity.getResources().getString(R.string.error_occurence_please_try_again);
                    String buton = "Tamam";
                    dialogHelper.showMessage(baslik,buton,3);
                    problemvar=0;
                }

            }catch (Exception e){}

        }
        else
        {
            // Called even when goster kept onPreExecute from opening a dialog.
            dialogHelper.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity, this.activity.getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT).show();
        }
        }
    }

    @Override
    public void onPreExecute() {
        // Silent tasks show nothing before the request.
        if (goster==1)
        {
            dialogHelper.handleProgressDialog(1,yukleniyorYazisi,false,this,0);

        }
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }


}
