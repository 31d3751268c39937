/*
 * Loads the current user's profile settings from the server on a background thread and pushes them
 * into the views handed to the constructor. doInBackground posts the requested operation and the
 * stored username, reads the reply as ISO-8859-9 text, and flattens the first JSON row into a list
 * of eight strings at fixed positions, while the vote average and voter count go into fields.
 * onPostExecute then reads those positions back on the UI thread: 0 is a mood code, 1 the photo
 * name, 2 the points text, and 3 to 7 switch flags. Any failure sets problemvar, which the UI step
 * turns into one error dialog.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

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
public class ProfilVeriAsync extends AsyncTask<String, Void, ArrayList<String>> {

    public ImageView profilfoto, ruhhalifoto;
    public TextView ruhhali,tv_point;

    public ConnectionChecker cc;
    public Activity activity;
    public String yukleniyorYazisi;

    public AppHelper dialogHelper;

    public FragmentManager fm;

    /**
     * Set from result positions 3 to 7 in onPostExecute; in the constructor sc_sohbet comes before
     * the other switches, so argument order differs from this field order.
     */
    public Switch sc_mesajbildirim, sc_etiketbildirim, sc_sohbet, sc_otogiris, sc_falcimusait;

    public RatingBar ratingBar;
    public TextView voteCountTXT;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes; if parsing fails they keep "" and 0, so the vote text takes the
     * "not enough votes" branch.
     */
    public String avgVote="";
    public int totalVoter=0;

    public ProfilVeriAsync(Activity activity, FragmentManager fm2, TextView tv_point2, TextView ruhhali2, ImageView profilfoto2, ImageView ruhhalifoto2, RatingBar ratingBar2, TextView voteCountTXT2, Switch sc_sohbet2
            , Switch sc_mesajbildirim2, Switch sc_etiketbildirim2, Switch sc_otogiris2, Switch sc_falcimusait2) {
        cc = new ConnectionChecker(activity);
        this.activity = activity;
        this.sc_sohbet = sc_sohbet2;
        this.sc_mesajbildirim = sc_mesajbildirim2;
        this.sc_etiketbildirim = sc_etiketbildirim2;
        this.sc_otogiris = sc_otogiris2;
        this.sc_falcimusait = sc_falcimusait2;

        fm = fm2;

        dialogHelper = new AppHelper(activity);
        // The third argument 1 matches the value ProfilVeriDuzeltAsync passes when goster asks for
        // a progress dialog, as onPreExecute here always opens one.
        dialogHelper.scheduleTaskTimeout(0,this,1);

        tv_point = tv_point2;
        ruhhali = ruhhali2;
        profilfoto = profilfoto2;
        ruhhalifoto = ruhhalifoto2;

        ratingBar=ratingBar2;
        voteCountTXT=voteCountTXT2;

        yukleniyorYazisi=this.activity.getResources().getString(R.string.please_wait);
    }

    /**
     * Installed on the worker thread at the start of doInBackground, so StrictMode lets the
     * network and stream calls run on that thread.
     */
    public StrictMode.ThreadPolicy pten_a = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Set from the background thread or the UI step, and reset to 0 only after the error dialog
     * has been shown.
     */
    public int problemvar=0;
    @Override
    public ArrayList<String> doInBackground(String... i) {
        URL url;
        // Stays 0, so only the first object of the reply array is read.
        int flag =0;
        // Stays null if reading fails; ruhhalisb.toString() then throws a NullPointerException,
        // which the JSONException catch does not take, so the outer catch sets problemvar and an
        // empty list is returned.
        StringBuilder ruhhalisb = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            StrictMode.setThreadPolicy(pten_a);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // i[0] is the operation name; executing with no arguments throws here and ends in the
            // outer catch with an empty result.
            nameValuePairs.add(new BasicNameValuePair("islem", i[0]));
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

            URLConnection urlConnection = null;
            try {
                String siteadresi = MainActivity.SITE_URL + "/app2/uyeislem.php";
                url = new URL(siteadresi);
                urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection());
                HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
                httpConn.setReadTimeout(AppHelper.readTimeout);
                httpConn.setConnectTimeout(AppHelper.connectTimeout);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);

                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                // The helper serialises the pairs into the POST body; writing to the output stream
                // is what sends the request, before any response is read.
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                httpConn.connect();
            }
            catch(Exception e)
            {
                // urlConnection may still be null here, in which case the read below throws and
                // sets problemvar again.
                problemvar=1;
            }

            try
            {
                // The reply is decoded as ISO-8859-9; each line gets a newline appended, which
                // does not change how the JSON is parsed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                ruhhalisb = sb;
            }catch(Exception e){problemvar=1;}

            try
            {
                // A missing key throws JSONException, which is swallowed, leaving result partly
                // filled without setting problemvar; with only "ruhhali" and "profilfoto" present
                // the list has two entries and onPostExecute fails at result.get(7).
                JSONArray jsonArray = new JSONArray(ruhhalisb.toString());
                JSONObject irow = jsonArray.getJSONObject(flag);
                // The order of these adds defines the positions onPostExecute reads, so they must
                // change together.
                result.add(irow.getString("ruhhali"));
                result.add(irow.getString("profilfoto"));
                result.add(irow.getString("kftpuan"));
                result.add(irow.getString("mesajbildirim"));
                result.add(irow.getString("etiketbildirim"));
                result.add(irow.getString("sohbet"));
                result.add(irow.getString("otogiris"));
                result.add(irow.getString("falcimusait"));

                avgVote=irow.getString("avgvote");

                try {
                    // A non-numeric total_voter leaves totalVoter at 0.
                    totalVoter= Integer.parseInt(irow.getString("total_voter"));
                } catch (Exception e) {
                }


            } catch (JSONException e) {}

        }
        catch(Exception e)
        {
            problemvar=1;
        }
        return result;

    }

    @Override
    public void onPostExecute(ArrayList<String> result) {
        // 1 means a connection is available
        if (cc.status==1)
        {
            try
            {

                // The progress dialog from onPreExecute is closed before any value is read, so an
                // exception further down still leaves it closed.
                dialogHelper.handleProgressDialog(0,"",true,this,0);


                // If result is empty, get(1) throws here before any view changes and the catch
                // below sets problemvar.
                Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + result.get(1).toString()).into(profilfoto);

                dialogHelper.setProfilePhoto(result.get(1).toString());
                if (MainActivity.getInstance() != null) {
                    // The static instance may be null, in which case the activity's copies are not
                    // updated.
                    MainActivity.getInstance().profilePhoto = result.get(1).toString();
                    // Only the exact string "1" counts as available; the same test checks
                    // sc_falcimusait below.
                    MainActivity.getInstance().falciAvailable = result.get(7).equals("1");
                }

                // Any value other than "1", including "0" or an empty string, leaves the switch
                // unchecked.
                if(result.get(3).equals("1"))
                {
                    sc_mesajbildirim.setChecked(true);
                }
                else
                {
                    sc_mesajbildirim.setChecked(false);
                }

                if(result.get(4).equals("1"))
                {
                    sc_etiketbildirim.setChecked(true);
                }
                else
                {
                    sc_etiketbildirim.setChecked(false);
                }

                if(result.get(5).equals("1"))
                {
                    sc_sohbet.setChecked(true);
                }
                else
                {
                    sc_sohbet.setChecked(false);
                }

                if(result.get(6).equals("1"))
                {
                    sc_otogiris.setChecked(true);
                }
                else
                {
                    sc_otogiris.setChecked(false);
                }

                if(result.get(7).equals("1"))
                {
                    sc_falcimusait.setChecked(true);
                }
                else
                {
                    sc_falcimusait.setChecked(false);
                }


                
                // With totalVoter 2 the fixed "not enough votes" text shows; with 3 voters and
                // avgVote "4.5" the text carries both numbers.
                if (totalVoter<3) 
                    voteCountTXT.setText("Yeterli oy yok");
                else
                    voteCountTXT.setText("Kullan\u0131c\u0131 puan\u0131 "+avgVote+", oy say\u0131s\u0131 "+totalVoter);



                // A non-numeric mood code throws NumberFormatException, caught below as an error;
                // a number outside 0 to 8 matches no case and leaves the mood image and text
                // unchanged.
                switch (Integer.parseInt(result.get(0))){
                    case 0:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_soruisareti);
                        ruhhali.setText("Belirtilmemi\u015f");
                        break;
                    case 1:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_asik);
                        ruhhali.setText("A\u015f\u0131k");
                        break;
                    case 2:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_dusunceli);
                        ruhhali.setText("D\u00fc\u015f\u00fcnceli");
                        break;
                    case 3:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_karisik);
                        ruhhali.setText("Kar\u0131\u015f\u0131k");
                        break;
                    case 4:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_kizgin);
                        ruhhali.setText("K\u0131zg\u0131n");
                        break;
                    case 5:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_mutlu);
                        ruhhali.setText("Mutlu");
                        break;
                    case 6:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_mutsuz);
                        ruhhali.setText("Mutsuz");
                        break;
                    case 7:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_normal);
                        ruhhali.setText("Normal");
                        break;
                    case 8:
                        ruhhalifoto.setImageResource(R.drawable.ruhhali_saskin);
                        ruhhali.setText("\u015ea\u015fk\u0131n");
                        break;
                }

                // The points are shown as the exact text the server sent.
                tv_point.setText(result.get(2));

                // The photo name is passed to the helper a second time, here together with the
                // points.
                dialogHelper.setProfilePhoto(result.get(1).toString());
                dialogHelper.setKftPoints(result.get(2).toString());


            }catch (Exception e){problemvar=1;}


            // Covers failures from doInBackground as well as from the block above; the reset keeps
            // the dialog from showing again for the same flag.
            if(problemvar==1)
            {
                String baslik = this.activity.getResources().getString(R.string.error_occurence_please_try_again);
                String buton = "Tamam";
                dialogHelper.showMessage(baslik,buton,3);
                problemvar=0;
            }

        }
        else
        {
            // Without a connection the result is ignored; the dialog is closed and a toast shown.
            dialogHelper.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity,this.activity.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        // First argument 1 opens the dialog that the calls with 0 in onPostExecute close.
        dialogHelper.handleProgressDialog(1,this.activity.getResources().getString(R.string.wait_pls),false,this,0);
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }


}
