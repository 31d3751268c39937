/*
 * Shows the username, email and password sign-up form, checks it locally, and posts it to the
 * site's json2.php endpoint from a background AsyncTask. The inner task stores five result fields
 * from the reply in the enclosing fragment. onPostExecute reads them on the UI thread and either
 * reports the first failing reason and focuses the matching input, or saves the username and
 * finishes the activity with it as its result.
 */
package welroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppHelper;

@SuppressLint({"NewApi", "ValidFragment"})
public class Uyeol_Fragment2 extends Fragment
{
    // A permit-all policy that the background task installs on its worker thread before network
    // I/O.
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public FragmentManager fragmentManager;
    public EditText usernameEditText, passwordEditText, passwordRepeatEditText, emailEditText;
    // Result fields are written by doInBackground and read by onPostExecute; username is kept for
    // the success path.
    public String passwordResult, emailResult, username, membershipResult, usernameInvalid, emailInvalid;
    public AppHelper alertHelper;

    // Keeps the hosting activity and fragment manager for resources, dialogs and fragment swaps.
    public Uyeol_Fragment2(Activity a, FragmentManager fm)
    {
        activity = a;
        fragmentManager = fm;
        alertHelper = new AppHelper(a);
    }

    // Replaces this fragment with a new empty instance in content_frame_uyelik under "Uyeol_Tag",
    // the same tag the phone form uses, and resets the title.
    public void resetFragment()
    {
        FragmentTransaction t = this.fragmentManager.beginTransaction();
        Uyeol_Fragment2 fragment = new Uyeol_Fragment2(activity,
                this.fragmentManager);
        t.replace(R.id.content_frame_uyelik, fragment, "Uyeol_Tag");
        t.commit();
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.uye_gr19));

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_uyeol2, container, false);

        usernameEditText = (EditText)rootView.findViewById(R.id.uyelik_kullaniciaditext);
        emailEditText = (EditText)rootView.findViewById(R.id.uyelik_emailtext);
        passwordEditText = (EditText)rootView.findViewById(R.id.parola1);
        passwordRepeatEditText = (EditText)rootView.findViewById(R.id.parola2);

        TextView rulesLink = (TextView)rootView.findViewById(R.id.uyelik_sartlarlink);
        rulesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertHelper.showTermsDialog();
            }
        });

        final Spinner genderSpinner = (Spinner)rootView.findViewById(R.id.uyelik_cinsiyetspinner);
        Button submitButton = (Button)rootView.findViewById(R.id.girisbilgihatirlatma);
        // All four inputs and the submit button get the app font through AppHelper.
        alertHelper.applySegoeFont(usernameEditText, passwordEditText, passwordRepeatEditText, emailEditText, submitButton);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.activity, R.array.cinsiyet2, android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);


        Intent intent = activity.getIntent();
        final Bundle extras = intent.getExtras();
        // Requires the launching intent to carry extras; the "pos" value is handed to UyeOlAsync.
        final String pos = extras.getString("pos");

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Checks run in order and only the first failure is shown: gender position 0, then
                // any of the four fields empty after trimming, then passwords that differ after
                // trimming. For example, "abc " and "abc" count as equal.
                if(genderSpinner.getSelectedItemPosition() == 0)
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol3), "Tamam", 2);
                }
                else if(usernameEditText.getText().toString().trim().length() < 1 || passwordEditText.getText().toString().trim().length() < 1 || passwordRepeatEditText.getText().toString().trim().length() < 1 || emailEditText.getText().toString().trim().length() < 1)
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_gr9), "Tamam", 2);
                }
                else if(!passwordEditText.getText().toString().trim().equals(passwordRepeatEditText.getText().toString().trim()))
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol9), "Tamam", 2);
                }
                else {
                    // The values are sent untrimmed, in the fixed order username, email, password,
                    // spinner index.
                    new UyeOlAsync(activity, pos).execute(new String[] {
                            usernameEditText.getText().toString(),
                            emailEditText.getText().toString(),
                            passwordEditText.getText().toString() ,
                            Integer.toString(genderSpinner.getSelectedItemPosition())
                    });
                }
            }
        });
        return rootView;
    }

    // As an inner class the task shares the fragment's fields and reports through them rather than
    // through its String result.
    public class UyeOlAsync extends AsyncTask<String, Void, String>
    {

        public UyeOlAsync(Activity activity1, String s)
        {
            super();
            // Replaces the fragment's alertHelper with one built from the given activity.
            alertHelper = new AppHelper(activity1);
        }

        // Posts the registration form and stores the fields of the JSON reply
        @Override
        public String doInBackground(String... params)
        {
            username = params[0];
            InputStream inputstream = null;
            String s = null;
            ArrayList arraylist;
            try
            {
                StrictMode.setThreadPolicy(threadPolicy);
                arraylist = new ArrayList();
                arraylist.add(new BasicNameValuePair("kullaniciadi", params[0]));
                username = params[0];
                arraylist.add(new BasicNameValuePair("email", params[1]));
                // Unlike the phone form, this sends "parola" instead of "cep", and "islem" is
                // "uyeol2".
                arraylist.add(new BasicNameValuePair("parola", params[2]));
                arraylist.add(new BasicNameValuePair("cins", params[3]));
                arraylist.add(new BasicNameValuePair("islem", "uyeol2"));
            }
            catch(Exception _ex)
            {
                return "ok";
            }
            try
            {
                DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost((new StringBuilder()).append(MainActivity.SITE_URL).append("/json2.php").toString());
                httppost.setEntity(new UrlEncodedFormEntity(arraylist));
                HttpResponse httpresponse = FirebasePerfHttpClient.execute(defaulthttpclient, httppost);
                HttpEntity httpentity = httpresponse.getEntity();
                inputstream = httpentity.getContent();
            }
            catch(Exception _ex) { }
            try
            {
                // Decoded as ISO-8859-9, the Turkish Latin-5 charset, with a newline appended
                // after each line.
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "iso-8859-9"), 8);
                StringBuilder stringbuilder = new StringBuilder();
                String s1;
                while((s1 = bufferedreader.readLine()) != null)
                    stringbuilder.append(s1 + "\n");
                inputstream.close();
                s = stringbuilder.toString();
            }
            catch(Exception _ex) { }
            try
            {
                // All five keys are read from the first object of the array; a missing key stops
                // the reads there, leaving the later fields as they were.
                JSONObject jsonobject = new JSONArray(s).getJSONObject(0);
                passwordResult   = jsonobject.getString("kasonuc");
                emailResult      = jsonobject.getString("emailsonuc");
                membershipResult = jsonobject.getString("uyelikok");
                usernameInvalid  = jsonobject.getString("kabozuk");
                emailInvalid     = jsonobject.getString("emailbozuk");
            }
            catch(Exception _ex) { }
            // Always "ok"; the outcome is carried by the fields.
            return "ok";
        }

        @Override
        public void onPostExecute(String s)
        {
            // Called with 0 and an empty message, matching the call with 1 in onPreExecute.
            alertHelper.handleProgressDialog(0, "", false, this, 0);
            // Any field still null here throws NullPointerException, which lands in the catch
            // below and shows the generic uye_ol13 message, for example when no reply arrived.
            try
            {
                // "0" means the sign-up was refused; the reasons are tested in priority order and
                // only the first match is shown. For example, kasonuc "0" with emailsonuc "1"
                // shows uye_ol10 and focuses the email field. If no reason matches, nothing is
                // shown.
                if(membershipResult.equals("0"))
                {
                    if(!passwordResult.equals("0"))
                    {
                        alertHelper.showMessage(activity.getResources().getString(R.string.kl_st2), "Tamam", 3);
                        usernameEditText.requestFocus();
                    }
                    else if(!emailResult.equals("0"))
                    {
                        alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol10), "Tamam", 3);
                        emailEditText.requestFocus();
                    }
                    else if(usernameInvalid.equals("1"))
                    {
                        alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol11), "Tamam", 3);
                        usernameEditText.requestFocus();
                    }
                    else if(emailInvalid.equals("1"))
                    {
                        alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol12), "Tamam", 3);
                        emailEditText.requestFocus();
                    }
                }
                else
                {
                    String packageName = activity.getPackageName();
                    // Any other uyelikok value is success: the username that was sent is saved
                    // under "kullaniciadi" in private preferences named after the package.
                    SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(packageName, 0);
                    SharedPreferences.Editor editor1 = prefs.edit();
                    editor1.putString("kullaniciadi", username);
                    editor1.apply();
                    Intent intent2 = new Intent();
                    intent2.putExtra("kullaniciadi", username);
                    // -1 is Activity.RESULT_OK, so the caller receives the new username in the
                    // "kullaniciadi" extra before this activity closes.
                    activity.setResult(-1, intent2);
                    activity.finish();
                }
            }
            catch(Exception e)
            {
                alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol13), "Tamam", 3);
            }
        }

        @Override
        public void onPreExecute()
        {
            // Passes 1 and the uye_gr18 text to AppHelper before the request starts.
            alertHelper.handleProgressDialog(1, activity.getResources().getString(R.string.uye_gr18), false, this, 1);
        }
    }


}
