package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.TokenHelper;

/**
 * Log-in with user name and password (execute(kullaniciadi, parola)): sends islem=giris to
 * /json2.php and reads [0].uyelikok. 1 stores the member under "kullaniciadi" and closes the
 * log-in screen with RESULT_OK, the name and the "pos" it was opened with; 0 means a wrong name
 * or password, 2 a banned membership.
 */
@SuppressLint("NewApi")
public class LoginAsync extends AsyncTask<String, Void, String> {

    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public String position, membershipResult, userName, token, loadingMessage;
    public int errorFlag = 0;
    public ConnectionChecker connectivity;
    public AppHelper helper;

    public LoginAsync(Activity activity, String position) {
        connectivity = new ConnectionChecker(activity);
        this.activity = activity;
        this.position = position;
        helper = new AppHelper(activity);
        helper.scheduleTaskTimeout(0, this, 1);
        token = TokenHelper.getToken(activity, helper);
        loadingMessage = activity.getResources().getString(R.string.pls_bkle);
    }

    @Override
    public void onPreExecute() {
        helper.handleProgressDialog(1, loadingMessage, false, this, 0);
    }

    @Override
    public String doInBackground(String... params) {
        try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("islem", "giris"));
            list.add(new BasicNameValuePair("kullaniciadi", params[0]));
            list.add(new BasicNameValuePair("parola", params[1]));
            list.add(new BasicNameValuePair("token", token));

            URL url = new URL(MainActivity.SITE_URL + "/json2.php");
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setReadTimeout(AppHelper.readTimeout);
            conn.setConnectTimeout(AppHelper.connectTimeout);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(AppHelper.buildQuery(list));
            writer.flush();
            writer.close();
            os.close();
            conn.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();

            JSONObject row = new JSONArray(sb.toString()).getJSONObject(0);
            membershipResult = row.getString("uyelikok");
            userName = row.getString("kullanici");
        } catch (Exception e) {
            errorFlag = 1;
        }
        return membershipResult;
    }

    @Override
    public void onPostExecute(String result) {
        helper.handleProgressDialog(0, "", true, this, 0);
        if (connectivity.status != 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (errorFlag == 1 || membershipResult == null) {
            helper.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
            errorFlag = 0;
        } else if (membershipResult.equals("1")) {
            SharedPreferences.Editor editor = activity.getApplicationContext()
                    .getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE).edit();
            editor.putString("kullaniciadi", userName);
            editor.apply();

            Intent intent = new Intent();
            intent.putExtra("kullaniciadi", userName);
            intent.putExtra("pos", position);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (membershipResult.equals("2")) {
            helper.showAlert(activity.getResources().getString(R.string.uyelik_yonetim_yasak), "", 3, 0, true);
        } else {
            helper.showAlert(activity.getResources().getString(R.string.giris_hatali), "", 2, 0, false);
        }
    }
}
