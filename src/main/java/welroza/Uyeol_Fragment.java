/*
 * Shows a phone-number sign-up form, checks the gender choice and number locally, and posts them
 * to the site's json2.php endpoint from a background AsyncTask. The inner task writes the reply's
 * result code and username into fields of the enclosing fragment. Its onPostExecute reads them on
 * the UI thread and shows either an error alert or a welcome alert followed by the login form.
 * Username and email are sent empty from this form.
 */
package welroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import unnamed.LoginFragment;

@SuppressLint({"NewApi", "ValidFragment"})
public class Uyeol_Fragment extends Fragment
{
    // A permit-all policy that the background task installs on its own thread before doing network
    // I/O.
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public FragmentManager fragmentManager;
    // Shared with UyeOlAsync: doInBackground writes these and onPostExecute reads them.
    public String username, serverUsername, membershipResult;
    public EditText phoneEditText;
    // Replaced by a new AppHelper each time an UyeOlAsync is constructed.
    public AppHelper alertHelper;

    public Uyeol_Fragment(Activity a, FragmentManager fm)
    {
        activity = a;
        fragmentManager = fm;
        alertHelper = new AppHelper(a);
    }

    // Swaps in a fresh instance in the content_frame_uyelik container under the "Uyeol_Tag" tag,
    // which discards any typed input, and resets the action bar title.
    public void resetFragment()
    {
        FragmentTransaction t = this.fragmentManager.beginTransaction();
        Uyeol_Fragment fragment = new Uyeol_Fragment(activity,
                this.fragmentManager);
        t.replace(R.id.content_frame_uyelik, fragment, "Uyeol_Tag");
        t.commit();
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.uye_gr19));

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_uyeolyeni, container, false);

        // This alert is shown every time the view is created.
        alertHelper.showAlert(activity.getResources().getString(R.string.uye_ol1), "", 2, 0, false);

        phoneEditText = (EditText)rootView.findViewById(R.id.uyelik_ceptext);
        Button reason = (Button)rootView.findViewById(R.id.neden);

        reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol2), "", 1);
            }
        });

        TextView rulesLink = (TextView)rootView.findViewById(R.id.uyelik_sartlarlink);
        rulesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertHelper.showTermsDialog();
            }
        });

        final Spinner genderSpinner = (Spinner)rootView.findViewById(R.id.uyelik_cinsiyetspinner);
        Button submitButton = (Button)rootView.findViewById(R.id.girisbilgihatirlatma);
        alertHelper.applySegoeFont(phoneEditText, submitButton);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.activity, R.array.cinsiyet2, android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);


        Intent intent = activity.getIntent();
        final Bundle extras = intent.getExtras();
        // The activity must have been started with extras; the "pos" value is passed to
        // UyeOlAsync.
        final String pos = extras.getString("pos");

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Checks run in order and only the first failure is shown: spinner position 0 is
                // rejected, then a trimmed number shorter than ten characters, then a first
                // character other than "5". For example "5321234567" passes, while "0532123456"
                // has ten characters but fails the "5" check.
                if(genderSpinner.getSelectedItemPosition() == 0)
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol3), "Tamam", 2);
                }
                else if(phoneEditText.getText().toString().trim().length() < 10)
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol4), "Tamam", 2);
                }
                else if(phoneEditText.getText().toString().trim().length() < 1)
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_gr9), "Tamam", 2);
                }
                else if(!phoneEditText.getText().toString().substring(0, 1).equals("5"))
                {
                    alertHelper.showMessage(activity.getResources().getString(R.string.uye_ol5), "Tamam", 2);
                }
                else {
                    // Positions in the params array are fixed: 0 is username and 1 is email, both
                    // empty here, 2 is the phone text as typed, and 3 is the spinner index as a
                    // string.
                    new UyeOlAsync(activity, pos).execute(new String[] {
                            "",
                            "",
                            phoneEditText.getText().toString(),
                            Integer.toString(genderSpinner.getSelectedItemPosition())
                    });
                }
            }
        });
        return rootView;
    }

    // As an inner class the task reads and writes the enclosing fragment's fields directly, rather
    // than returning data through its result.
    public class UyeOlAsync extends AsyncTask<String, Void, String>
    {

        public UyeOlAsync(Activity activity1, String s)
        {
            super();
            alertHelper = new AppHelper(activity1);
        }

        // Posts the registration form and stores the fields of the JSON reply
        @Override
        public String doInBackground(String... params)
        {
            // Clearing the result fields first keeps a reply from an earlier run from being read
            // as this run's outcome.
            username = params[0];
            membershipResult = null;
            serverUsername = null;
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
                arraylist.add(new BasicNameValuePair("cep", params[2]));
                arraylist.add(new BasicNameValuePair("cins", params[3]));
                // A fixed "islem" value of "uyeolyeni" is sent with every request from this form.
                arraylist.add(new BasicNameValuePair("islem", "uyeolyeni"));
            }
            catch(Exception _ex)
            {
                // An exception while building the form still returns "ok", leaving the result
                // fields empty.
                return "ok";
            }
            try
            {
                DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
                // The request is posted to json2.php under MainActivity.SITE_URL and executed
                // through FirebasePerfHttpClient, which wraps the call for Firebase Performance
                // monitoring.
                HttpPost httppost = new HttpPost((new StringBuilder()).append(MainActivity.SITE_URL).append("/json2.php").toString());
                httppost.setEntity(new UrlEncodedFormEntity(arraylist));
                HttpResponse httpresponse = FirebasePerfHttpClient.execute(defaulthttpclient, httppost);
                HttpEntity httpentity = httpresponse.getEntity();
                inputstream = httpentity.getContent();
            }
            catch(Exception _ex) { }
            try
            {
                // The body is decoded as ISO-8859-9, the Turkish Latin-5 charset, and each line is
                // re-joined with a newline.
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
                // Expects a JSON array whose first object holds both "uyelikok" and "kullanici";
                // if the second key is missing, membershipResult is already set while
                // serverUsername stays null.
                JSONObject jsonobject = new JSONArray(s).getJSONObject(0);
                membershipResult = jsonobject.getString("uyelikok");
                serverUsername   = jsonobject.getString("kullanici");
            }
            catch(Exception _ex) { }
            // The return value carries nothing; the outcome lives only in the fields set above.
            return "ok";
        }

        @Override
        public void onPostExecute(String s)
        {
            // Called with 0 and an empty message, as the counterpart of the call with 1 in
            // onPreExecute.
            alertHelper.handleProgressDialog(0, "", false, this, 0);
            // "0" and "3" each have their own failure message, and a missing value shares the "0"
            // message. Any other value is treated as success.
            if(membershipResult == null || membershipResult.equals("0"))
            {
                alertHelper.showAlert(activity.getResources().getString(R.string.uye_ol6), "", 1, 0, false);
            } else
                if(membershipResult.equals("3"))
                {
                    alertHelper.showAlert(activity.getResources().getString(R.string.uye_ol7), "", 1, 0, false);
                } else
                {
                    // The welcome text embeds serverUsername from the reply, not the empty
                    // username that was sent.
                    alertHelper.showAlert((new StringBuilder()).append("Mavi Fincan Ailesine Ho\u015f Geldiniz ").append(serverUsername).append(" Parolan\u0131z Hemen Cep Telefonunuza G\u00f6nderilecek.").toString(), "Giri? Yap", 1, 0, false);
                    ((AppCompatActivity)activity).getSupportActionBar().setSelectedNavigationItem(0);
                    new LoginFragment();
                    // Navigation item 0 is selected first, then a LoginFragment built with the
                    // server's username shows its login form.
                    LoginFragment.create(activity, fragmentManager, serverUsername).showLoginForm();
                }
        }

        @Override
        public void onPreExecute()
        {
            // Passes 1 and the uye_ol8 text to AppHelper before the background work begins.
            alertHelper.handleProgressDialog(1, activity.getResources().getString(R.string.uye_ol8), false, this, 1);
        }
    }


}
