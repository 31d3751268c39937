/*
 * Loads the signed-in user's stories on a background thread and shows them in a RecyclerView. When
 * there are none, it shows an empty state with the user's profile photo instead. The constructor
 * clears the caller's shared list. doInBackground builds a per-user hash token, reads a JSON array
 * over HttpURLConnection, and posts each parsed story to the UI thread to be added to that list.
 * onPostExecute checks ConnectionChecker's status, wraps the result in a new StoryAdapter, and
 * either attaches it or switches to the empty views. In the empty case, loadProfilePhoto may fetch
 * the photo name and cache it through AppHelper.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import arrays.MyStoriesArrays;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.StoryAdapter;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class Current_User_Story_Async extends AsyncTask<String, Void, ArrayList> {

    /**
     * Permit-all thread policy, installed on the worker thread in doInBackground before any
     * network I/O.
     */
    public StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public Activity activity;
    public AppHelper userSession;
    public int loadState;
    /**
     * Its status field is read in onPostExecute, and only the value 1 is treated as connected.
     */
    public ConnectionChecker connectivity;
    public String userId;
    public String dayToken;
    public RecyclerView recyclerView;
    public TextView emptyText;
    /**
     * This list is shared with the caller, not copied. It is cleared in the constructor, filled on
     * the UI thread, and then returned as the task result.
     */
    public ArrayList<MyStoriesArrays> stories;
    public StoryAdapter adapter;
    public CircleImageView profileImage, placeholderImageA, placeholderImageB;
    public FragmentManager fragmentManager;
    /**
     * Set to true when the photo request starts and back to false in either response callback.
     * onPostExecute resets it before deciding whether to call loadProfilePhoto.
     */
    public boolean photoLoading;


    /**
     * The stories list must be non-null because it is cleared right away, so whatever the caller
     * displays from it empties before the task runs. The passed adapter is kept only when
     * non-null, and onPostExecute replaces it with a new one in any case.
     */
    public Current_User_Story_Async(Activity activity, RecyclerView recyclerView, FragmentManager fragmentManager, ArrayList<MyStoriesArrays> stories, StoryAdapter adapter, TextView emptyText, CircleImageView profileImage, CircleImageView placeholderImageA, CircleImageView placeholderImageB){
        connectivity = new ConnectionChecker(activity);
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
        this.emptyText = emptyText;
        this.stories = stories;
        this.profileImage = profileImage;
        this.placeholderImageA = placeholderImageA;
        this.placeholderImageB = placeholderImageB;
        if(adapter != null) {
            this.adapter = adapter;
        }
        this.stories.clear();

        userSession = new AppHelper(activity);
        userSession.scheduleTaskTimeout(0,this,1);
    }
    @Override
    public void onPreExecute() {

    }

    @Override
    public ArrayList doInBackground(String... arg0) {

        String jsonResult = null;
        try {
            // Applies the permit-all policy to the current thread so the blocking connection below
            // is not flagged by StrictMode.
            android.os.StrictMode.setThreadPolicy(gfgPolicy);
            userId = new UserInfo(activity).username;
            // dayToken is the MD5 hex of the username followed by a fixed suffix. The server
            // receives both values in the request path.
            dayToken = MD5(userId+"SALT_PLACEHOLDER");


            // Path shape is API_URL + /api/stories/show/<username>/<token>. No request method is
            // set, so HttpURLConnection sends a GET.
            URL url = new URL(MainActivity.API_URL+"/api/stories/show/"+userId+"/"+dayToken);

            // Firebase Performance wraps the connection so the request's timing is recorded.
            HttpURLConnection con = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());


            InputStream is = con.getInputStream();
            // The body is decoded as ISO-8859-9 (Turkish Latin-5). Each line is re-terminated with
            // a newline, which the JSON parser treats as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"ISO-8859-9"), 8);

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            is.close();
            con.disconnect();

            // jsonResult stays null if any step above threw. Parsing is then skipped and the
            // emptied list is returned.
            jsonResult = sb.toString();

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        if(jsonResult != null) {
            try {
                // Expects a top-level array of objects, each carrying all fourteen string keys. A
                // missing key makes getString throw JSONException and ends the loop, so stories
                // parsed before the bad entry are kept and later ones are dropped.
                JSONArray jsonMainNode = new JSONArray(jsonResult);
                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject storiesObj = jsonMainNode.getJSONObject(i);

                    final MyStoriesArrays story = new MyStoriesArrays();
                    story.setId(storiesObj.getString("id"));
                    story.setUsername(storiesObj.getString("username"));
                    story.setImageUrl(storiesObj.getString("image_url"));
                    story.setImageText(storiesObj.getString("image_txt"));
                    story.setToken(storiesObj.getString("token"));
                    story.setDeviceModel(storiesObj.getString("device_model"));
                    story.setDate(storiesObj.getString("date"));
                    story.setDueDate(storiesObj.getString("due_date"));
                    story.setTarih(storiesObj.getString("tarih"));
                    story.setTarihTam(storiesObj.getString("tarihtam"));
                    story.setTime(storiesObj.getString("time"));
                    story.setEndTime(storiesObj.getString("endtime"));
                    story.setIp(storiesObj.getString("ip"));
                    story.setTrash(storiesObj.getString("trash"));

                    // The add is posted to the UI thread instead of done here, so the shared list
                    // that the adapter reads only changes on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            stories.add(story);
                        }
                    });
                }
            }catch (JSONException e){e.printStackTrace();}
            catch (Throwable e){ return stories; }
        }
        // Returns the same shared list reference, not a copy.
        return stories;
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    public void onPostExecute(final ArrayList result) {
        loadState = 0;
        // Only status 1 counts as online. Otherwise the progress dialog is closed and a toast is
        // shown, with no change to the views.
        if (connectivity.status == 1) {
            try {
                // A fresh adapter is built from the result on every run, replacing any adapter
                // passed to the constructor.
                adapter = new StoryAdapter(activity, result, fragmentManager);

                // The empty-state views are shown only when a username is stored. With an empty
                // username and no stories, only notifyDataSetChanged runs on the new, unattached
                // adapter.
                if (adapter.getItemCount() == 0) {
                    if (!new UserInfo(activity).username.equals("")){
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        profileImage.setVisibility(View.VISIBLE);
                        placeholderImageA.setVisibility(View.VISIBLE);
                        placeholderImageB.setVisibility(View.VISIBLE);

                        photoLoading = false;
                        userId = new UserInfo(activity).username;
                        // When the cached photo name is "bos" or empty, it is requested from the
                        // server. Otherwise Picasso loads it directly from /resimler/uyelerkucuk/
                        // under SITE_URL.
                        if (userSession.getProfilePhoto().equals("bos") || userSession.getProfilePhoto().equals("")){
                            if (!photoLoading)
                                loadProfilePhoto(userId, profileImage);
                        }else
                            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+ userSession.getProfilePhoto()).into(profileImage);

                        emptyText.setText(activity.getResources().getString(R.string.hkym_2));
                        // Detaching the adapter leaves no old rows behind the empty-state views.
                        recyclerView.setAdapter(null);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    profileImage.setVisibility(View.GONE);
                    placeholderImageA.setVisibility(View.GONE);
                    placeholderImageB.setVisibility(View.GONE);

                    recyclerView.setAdapter(adapter);
                }
                // Called on the new adapter in both branches.
                adapter.notifyDataSetChanged();
            }
            catch (Exception e){e.printStackTrace();}
        }else {
            // Closes the progress dialog through AppHelper before the no-connection toast is
            // shown.
            userSession.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity, R.string.no_internet_connection_available, Toast.LENGTH_SHORT).show();
        }
    }

    // Hikayeniz olmadığında kullanıcı bilgisinden hemen profil fotoğrafı verisini çekeyim. Eğer ki paylaşılıyorsa sürekli buradan çekmesin.
    public final void loadProfilePhoto(String username, CircleImageView profileImage) {

        // The work is posted to the main looper. The AsyncHttpClient request starts there, and its
        // callbacks later load the photo into profileImage.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                String user = username;
                String proccessName = "profilfoto";

                // Marks a request in flight; both onSuccess and onFailure set it back to false.
                photoLoading = true;

                // Uses ports 80 and 443 for http and https. The false argument leaves the
                // library's NoHttpResponseException workaround off.
                AsyncHttpClient client = new AsyncHttpClient(false,80,443);
                RequestParams RequestParams = new RequestParams();
                RequestParams.put("kullanici", user);
                RequestParams.put("islem", proccessName);
                RequestParams.put("token", userSession.getToken());
                // Form fields are kullanici (the username), islem set to profilfoto, and the
                // session token from AppHelper.
                client.post(MainActivity.SITE_URL +"/app2/uyeislem.php", RequestParams, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String content, boolean isAsync) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Object basicNameValuePairs) {
                        try {
                            photoLoading = false;
                            // Expects an array whose first element has a profilfoto key. That name
                            // is cached in AppHelper, so later runs take the direct Picasso path,
                            // and is then loaded into the view. On JSONException the cache is left
                            // unchanged.
                            JSONArray jArray = new JSONArray(response);
                            JSONObject jsonObject = (JSONObject) jArray.get(0);

                            userSession.setProfilePhoto(jsonObject.getString("profilfoto"));

                            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+ jsonObject.getString("profilfoto")).into(profileImage);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object basicNameValuePairs) {
                        // On failure only the flag is cleared, and the image view keeps whatever
                        // it already showed.
                        photoLoading = false;
                    }
                });
            }
        };
        // The cache check is repeated here, so any caller skips the request when a photo name is
        // already cached.
        if (userSession.getProfilePhoto().equals("bos") || userSession.getProfilePhoto().equals(""))
            mainHandler.post(myRunnable);

    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * MD5 is unavailable. Each byte is OR-ed with 0x100 to force three hex digits, and the last
     * two are kept. For example, byte 0x0a becomes "10a", then "0a", so leading zeros survive.
     * Sixteen bytes give 32 characters.
     */
    public static String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            String token = sb.toString();
            while (token.length() < 32){token = "0"+token;}
            return token;
        } catch (java.security.NoSuchAlgorithmException e) {
        }
        return null;
    }
}
