/*
 * Loads one shared post from the server on a background thread and opens it in the post-reading
 * fragment. The constructor stores the activity, registers a timeout with the helper and publishes
 * itself as the static instance. onPreExecute shows a progress dialog, or cancels the task when
 * the connection checker does not report status 1. doInBackground posts the post id and region
 * with the current username and turns the first JSON object of the reply into one Comment.
 * onPostExecute then either reports that the user is barred or shows the fragment and logs an
 * analytics event, using flags written on the background thread.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import unnamed.Comment;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class PaylasimOkuAsync extends AsyncTask<String, Void, ArrayList>
{
    /**
     * Permit-all thread policy; doInBackground installs it on its worker thread before doing
     * network I/O.
     */
    public StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public FragmentManager fragmentManager;
    public FirebaseAnalytics firebaseAnalytics;
    public ListView listView;
    public ArrayList postsArrayList;
    public int postPageIndex;
    public String postRegion;
    /**
     * Set to 1 by any failing step in doInBackground or onPostExecute, and reset to 0 at the end
     * of onPostExecute.
     */
    public int errorStatus = 0;
    public int statusId;
    /**
     * Only ever set to true, from the paydanyasakli field; when true, onPostExecute shows a ban
     * message instead of opening the post.
     */
    public boolean bannedStatus = false;
    public boolean moderateStatus = false;
    public boolean followedStatus = false;
    public boolean interactiveStatus = false;
    public String totalPageString;
    /**
     * Post id taken from params[0]; onPostExecute passes it to the fragment and puts it in both
     * analytics bundles.
     */
    public String postsId;

    public AppHelper messageHelper;
    public ConnectionChecker connectionChecker;
    public String loadingText;
    public int LoadingId = 0;
    public String sender;

    /**
     * Holds the most recently constructed task, because each constructor call overwrites it.
     */
    public static PaylasimOkuAsync instance;

    public static PaylasimOkuAsync getInstance() {

        return instance;
    }

    /**
     * postNumber is kept as postRegion and handed unchanged to the fragment in onPostExecute.
     */
    public PaylasimOkuAsync(Activity context, FragmentManager fragmentManager, String postNumber)
    {
        this.activity = context;
        this.listView = listView;
        this.fragmentManager = fragmentManager;
        this.postPageIndex = postPageIndex;
        this.postRegion = postNumber;
        messageHelper = new AppHelper(context);
        connectionChecker = new ConnectionChecker(context);
        LoadingId = 0;
        // Registers this task with the helper under loading id 0 before the task is executed.
        messageHelper.scheduleTaskTimeout(LoadingId, this, 1);
        loadingText = context.getResources().getString(R.string.paylasim_yukleniyor);

        instance = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Expects params[0] as the post id and params[1] as the region. The return in the finally
     * block means the list always comes back, holding either one Comment or none after any
     * failure.
     */
    @Override public ArrayList doInBackground(String... params)
    {
        UserInfo userInfo;
        ArrayList nameValuePairs;
        String postId;
        String numberRegion;
        JSONObject o;
        JSONArray postsArray;
        Comment oAny;
        HttpURLConnection conn;
        String postString = null;
        // A new list is made on each run, so a failed run returns an empty list.
        postsArrayList = new ArrayList<Comment>();

        try
        {
            StrictMode.setThreadPolicy(tp);
            nameValuePairs = new ArrayList();

            postsId = params[0];
            postId = params[0];
            numberRegion = params[1];

            nameValuePairs.add(new BasicNameValuePair("id", postId));
            nameValuePairs.add(new BasicNameValuePair("bolge", numberRegion));
            // The action name is fixed, so this request always asks the server to show a post.
            nameValuePairs.add(new BasicNameValuePair("islem", "paylasimgoster"));

            userInfo = new UserInfo(activity);
            nameValuePairs.add(new BasicNameValuePair("kullanici", userInfo.username));

            conn = null;
            try {
                URL url = new URL(MainActivity.SITE_URL + "/app2/paylasim.php");

                // Wrapped by Firebase Performance so the request is recorded as a network trace.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                // The body is the form query that AppHelper.buildQuery builds from the pairs
                // above, encoded as UTF-8.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            } catch (Exception e) {
                // A connect or write failure marks the error and shows an alert, but execution
                // still goes on to the read step below.
                errorStatus = 1;
                messageHelper.showAlert(activity.getResources().getString(R.string.paylasim_yukle_hata2), "", 2, 0, true);
            }

            try {
                // The reply is decoded as UTF-8, and a newline is appended after every line that
                // is read.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);

                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                postString = sb.toString();
            } catch (Exception e) {
                errorStatus = 1;
            }

            try
            {
                // Only the first element of the reply array is used. A missing key throws
                // JSONException before the add at the end, so a partly filled Comment never
                // reaches the list.
                postsArray = new JSONArray(postString);
                o = postsArray.getJSONObject(0);

                oAny = new Comment();

                totalPageString = o.getString("toplamsayfa");

                // Summaries are capped at 50 characters plus an ellipsis; for example, an
                // 80-character text gives a 53-character summary.
                if(o.getString("dert").length()>50) {
                    oAny.setSummary(o.getString("dert").substring(0, 50)+"...");
                } else {
                    oAny.setSummary(o.getString("dert"));
                }

                oAny.setText(o.getString("dert"));

                oAny.setSender(o.getString("gonderen"));
                sender = o.getString("gonderen");
                oAny.setCommentCount(o.getString("yorumsayi"));
                oAny.setTitle(o.getString("baslik"));
                oAny.setReadCount(o.getString("okunma"));
                oAny.setType(o.getString("tip"));

                // For yildizli, yeniyorum, cep and begenme, any value other than "0" counts as
                // set. In contrast, interaktif, kampanyavarmi and moderator require exactly "1".
                if(o.getString("yildizli").equals("0")) {
                    oAny.setStarIcon(R.drawable.bos);
                } else {
                    oAny.setStarIcon(R.drawable.paylasim_yildiz);
                }

                if(o.getString("interaktif").equals("1")) {
                    interactiveStatus = true;
                    oAny.setInteractive(true);
                } else {
                    oAny.setInteractive(false);
                    interactiveStatus = false;
                }

                if(o.getString("yeniyorum").equals("0")) {
                    oAny.setNewCommentIcon(R.drawable.bos);
                } else {
                    oAny.setNewCommentIcon(R.drawable.paylasim_yenimesaj);
                }

                oAny.setPublished(o.getString("yayin"));
                oAny.setId(o.getString("id"));
                oAny.setScore(o.getString("puanarti"));

                if(o.getString("cep").equals("0")) {
                    oAny.setDeviceIcon(R.drawable.paylasim_pc);
                } else {
                    oAny.setDeviceIcon(R.drawable.paylasim_cep);
                }

                if(o.getString("begenme").equals("0")) {
                    oAny.setLikeIcon(R.drawable.begen2);
                } else {
                    oAny.setLikeIcon(R.drawable.paylasim_like);
                }

                // The campaign text and id are read only when a campaign is flagged; otherwise
                // they are set to empty strings, so those keys may be absent.
                if(o.getString("kampanyavarmi").equals("1")) {
                    oAny.setCampaignText(o.getString("kampanyayazi"));
                    oAny.setCampaignId(o.getString("kampanyaid"));
                    oAny.setHasCampaign(o.getString("kampanyavarmi"));
                } else {
                    oAny.setCampaignId("");
                    oAny.setCampaignText("");
                    oAny.setHasCampaign(o.getString("kampanyavarmi"));

                }

                if(o.getString("moderator").equals("1")) {
                    moderateStatus = true;
                } else {
                    moderateStatus = false;
                }

                if(o.getString("suandapaydakilergoster").equals("1")) {
                    followedStatus = true;
                } else {
                    followedStatus = false;
                }

                oAny.setLiked(o.getString("begenme"));
                oAny.setDate(o.getString("tarih"));
                oAny.setBackground(o.getString("arkaplan"));
                oAny.setArkarasi(o.getString("arkarasi"));
                oAny.setCommentPermission(o.getString("yorumizin"));
                oAny.setCommentBackground(o.getString("arkyorum"));
                oAny.setFollowing(o.getString("takip"));
                oAny.setFollowedUser(o.getString("takipkisi"));
                oAny.setProfilePhoto(o.getString("pfoto"));
                oAny.setNotification(o.getString("bildirim"));
                oAny.setFollowCount(o.getString("takipsayi"));

                if(o.getString("paydanyasakli").equals("1")) {
                    bannedStatus = true;
                }

                postsArrayList.add(oAny);
            }
            catch (JSONException e) {
                errorStatus = 1;
            }
        } catch (Exception e) {
            errorStatus = 1;
        } finally {
            // Returning from finally also discards any exception thrown above.
            return postsArrayList;
        }
    }

    @Override public void onPostExecute(ArrayList result)
    {
        statusId = 0;

        try
        {
            if(bannedStatus) {
                // Called with 0 in both branches, as the counterpart to the call with 1 in
                // onPreExecute.
                messageHelper.handleProgressDialog(0, "", true, this, 1);
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
                // once.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        messageHelper.showMessage(activity.getResources().getString(R.string.paylasim_yasak_no_giris), "", 3);
                        Bundle b = new Bundle();
                        b.putString("id", postsId);
                        b.putString("sahip", sender);
                        b.putString("kullanici", new UserInfo(activity).username);
                        firebaseAnalytics.logEvent("PaylasimOkuYasakli", b);
                    }
                });
            } else {
                messageHelper.handleProgressDialog(0, "", true, this, 1);

                // An empty result throws here, before the fragment is displayed. The
                // outer catch then records that as an error.
                Comment li = (Comment) result.get(0);
                new PaylasimOku_Fragment();
                // The fragment receives the result list together with the post id and region.
                PaylasimOku_Fragment.newInstance(this.activity, fragmentManager, result, postsId, postRegion).showPaylasimFragment();
                // Copies the post value from the loaded Comment into the PaylasimOku singleton.
                PaylasimOku.getInstance().postValue = li.getPostValue();

                // Duration and interval are both 500 ms, so onFinish runs about half a second
                // after the fragment is shown. It stops the refresh spinner and logs PaylasimOku
                // with the id, owner, username and token.
                new CountDownTimer(500, 500)
                {
                    public void onTick(long millisUntilFinished) {}

                    public void onFinish() {
                        PaylasimOku_Fragment.getInstance().refreshLayout.setRefreshing(false);

                        Bundle b = new Bundle();
                        b.putString("id", postsId);
                        b.putString("sahip", sender);
                        b.putString("kullanici", new UserInfo(activity).username);
                        b.putString("token", messageHelper.getToken());
                        FirebaseAnalytics.getInstance(activity).logEvent("PaylasimOku", b);
                    }
                }.start();
            }
        } catch(Exception e) {
            errorStatus = 1;
        }

        if(errorStatus == 1) {
            activity.runOnUiThread(new Runnable() {
                public void run() {

                }
            });

            errorStatus = 0;
        }
    }

    @Override public void onPreExecute()
    {
        // Because cancel(true) is called before execution, AsyncTask skips doInBackground and
        // onPostExecute for this task.
        if(connectionChecker.status == 1) {
            messageHelper.handleProgressDialog(1, loadingText, false, this, 1);
        } else {
            cancel(true);
            messageHelper.showNoInternetDialog(activity);
        }
    }

    @Override public void onProgressUpdate(Void... values) {}
}
