/*
 * Signs in through a social provider against json2.php and acts on the membership code the server
 * returns. onPreExecute shows a progress dialog. doInBackground posts the operation, provider id,
 * email, device model, Android id and token as a UTF-8 form, then reads uyelikok, kullanici and,
 * for codes 1 or 2, parola from the first JSON object. onPostExecute closes the dialog and
 * branches on the code: 0 shows an error; 1 or 2 stores the username, returns it with a welcome
 * message to the caller, and finishes the activity; 3 shows an alert. errorFlag gathers failures
 * from both threads and triggers clearing the stored user info.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.DeviceInfo;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class FaceGiris extends AsyncTask<String, Void, String> {

    public StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public ArrayList itemsFirst, itemsSecond, pendingItems;
    public FragmentManager fragmentManager;
    public Activity activity;
    public String membershipResult, userName, token, loadingMessage, loginProvider, password;
    /**
     * errorFlag is set to 1 by failures in doInBackground or onPostExecute. It is checked and
     * reset to 0 at the end of onPostExecute.
     */
    public int requestState, errorFlag=0, placeholderCountA, placeholderCountB;
    public Boolean autoLoginFlag;
    public ConnectionChecker connectivity;
    public AppHelper userSession;


    /**
     * The loading message is read from resources here, so onPreExecute only needs the stored
     * field.
     */
    public FaceGiris(Activity activity, Boolean girisDurum, String token){
        connectivity = new ConnectionChecker(activity);
        this.activity = activity;
        pendingItems = new ArrayList();
        this.fragmentManager = fragmentManager;
        this.placeholderCountA = placeholderCountA;
        this.placeholderCountB = placeholderCountB;
        this.token = token;
        this.itemsFirst = itemsFirst;
        this.itemsSecond = itemsSecond;
        userSession = new AppHelper(activity);
        userSession.scheduleTaskTimeout(0,this, 1);
        this.autoLoginFlag = girisDurum;
        this.loadingMessage = this.activity.getResources().getString(R.string.pls_bkle);
    }

    @Override
    public String doInBackground(String... params) {

        try {
            StrictMode.setThreadPolicy(gfgPolicy);
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();

            userName = new UserInfo(activity).username;

            // params must hold, in order, the operation name, provider id, email and provider
            // label. Fewer than four elements throws, which the outer catch turns into errorFlag =
            // 1.
            list.add(new BasicNameValuePair("islem",params[0]));
            list.add(new BasicNameValuePair("faceid",params[1]));
            list.add(new BasicNameValuePair("email",params[2]));
            try {
                // If the model lookup throws, "hatali" is sent instead so the request still goes
                // out.
                list.add(new BasicNameValuePair("telmodel", DeviceInfo.getPhoneModel()));
            }catch (Exception e){
                list.add(new BasicNameValuePair("telmodel","hatali"));
            }
            list.add(new BasicNameValuePair("deviceid",userSession.getAndroidId()));
            list.add(new BasicNameValuePair("token", token));

            // The provider label is later used in the welcome message, and "googlegiris" is
            // replaced there.
            loginProvider = params[3];

            String response = null;
            HttpURLConnection conn = null;
            try{
                final URL url = new URL(MainActivity.SITE_URL+"/json2.php");
                conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument (url.openConnection());
                // Both timeouts come from AppHelper constants.
                conn.setReadTimeout(AppHelper.connectTimeout);
                conn.setConnectTimeout(AppHelper.readTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // AppHelper.buildQuery turns the pair list into the request body. The writer is
                // flushed and closed before connect(), which does nothing once getOutputStream has
                // opened the connection.
                writer.write(AppHelper.buildQuery(list));

                writer.flush();

                writer.close();
                os.close();
                conn.connect();

            }catch (Exception e){
                // The failure is recorded, but the code continues; reading below then fails too,
                // and response stays null.
                errorFlag = 1;
            }

            try {
                BufferedReader buf = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = buf.readLine()) != null) {
                    sb.append(line + "\n");
                }
                response = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;

            }

            // When response is null or not an array, the JSONException is swallowed without
            // setting errorFlag and membershipResult stays null. onPostExecute then fails on
            // equals, and its catch sets errorFlag.
            try {
                JSONArray jArray = new JSONArray(response);

                JSONObject json_data = jArray.getJSONObject(0);
                membershipResult = json_data.getString("uyelikok");
                userName = json_data.getString("kullanici");
                // The server's parola field is read only for codes 1 and 2, the codes that log the
                // user in.
                if (membershipResult.equals("1") || membershipResult.equals("2")) {
                    password = json_data.getString("parola");
                }
            }catch (JSONException e){
            }
        }catch (Exception e){
            errorFlag = 1;
        }catch (Throwable e){
            // Any Throwable ends the method early with whatever membershipResult held.
            return membershipResult;
        }
        return membershipResult;
    }

    @Override
    public void onPostExecute(String result) {
        requestState = 0;
        if (connectivity.status == 1) {
            try {
                userSession.handleProgressDialog(0,"",true,this,0);
                // A null membershipResult throws here, and the catch below routes it to the
                // errorFlag handling.
                if (membershipResult.equals("0")) {
                    userSession.showMessage("Giriş Yapılırken Bir Hata Oluştu. Lütfen Tekrar Deneyin.","",2);
                } else if (membershipResult.equals("1") || membershipResult.equals("2")) {
                    String packageName = activity.getPackageName();
                    SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(packageName, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The username is stored under kullaniciadi in the package-named private
                    // SharedPreferences.
                    editor.putString("kullaniciadi", userName);
                    editor.apply();
                    // "googlegiris" is shown as "Üyemiz" in the greeting; any other provider label
                    // appears as passed.
                    if (loginProvider.equals("googlegiris")) loginProvider = "Üyemiz";
                    String mesaj = "Merhaba " + loginProvider + " .\n Kullanıcıadınız : " + userName + " Yeni Parolanız " + password + " .DAHA SONRA PAROLA HATIRLATMASI İÇİN PROFİL AYARLARINIZDAN MAİL ADRESİNİZİ ve CEP NUMARANIZI GÜNCELLEMENİZİ KESİNLİKLE ÖNERİRİZ. Tekrar giriş  yaptınız.  Neyse haliniz çıksın faliniz :)";


                    Intent intmak = new Intent();
                    intmak.putExtra("kullaniciadi", userName);
                    intmak.putExtra("mesaj", mesaj);
                    // RESULT_OK carries kullaniciadi and mesaj extras back to whatever started
                    // this activity for a result, and the activity then finishes.
                    activity.setResult(Activity.RESULT_OK, intmak);
                    activity.finish();
                } else if (membershipResult.equals("3"))
                    userSession.showAlert(activity.getResources().getString(R.string.yskli_giris_yk), "", 2,0,true);
            } catch (Exception e) {
                errorFlag = 1;
            }
            // This check runs after whichever branch ran. It clears UserInfo, shows a retry
            // message, and resets the flag.
            if (errorFlag == 1) {
                new UserInfo(activity).clear();
                userSession.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again),"Tamam",3);
                errorFlag = 0;
            }
        } else {
            // Offline path: closes the dialog and shows a no-connection toast without reading
            // membershipResult.
            userSession.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity,activity.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        // The progress dialog opens before the request starts. onPostExecute closes it on both the
        // online and offline paths.
        userSession.handleProgressDialog(1,loadingMessage,false,this,0);
    }

    @Override
    public void onProgressUpdate(Void... values) {


    }
}
