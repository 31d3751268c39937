/*
 * Fetches the current user's friends' stories from the API and puts them into a list owned by the
 * caller. The constructor clears that list and keeps a reference to it. doInBackground posts the
 * username as a form body, reads the reply, and parses it as a JSON array. Each element's username
 * and profile become a Story_FriendsArrays that is added to the shared list through runOnUiThread.
 * Results therefore reach the caller through its own list object, not through the onPostExecute
 * parameter.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import arrays.Story_FriendsArrays;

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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

/**
 * Kullanıcının arkadaş hikayelerinde işlemler
 */

@SuppressLint("NewApi")
public class User_Story_Friends_Async extends AsyncTask<String, Void, ArrayList> {
    public ArrayList<Story_FriendsArrays> stories;
    /**
     * A policy that permits everything; doInBackground installs it on the worker thread only.
     */
    public StrictMode.ThreadPolicy necessaryTread=new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public String username,url=MainActivity.API_URL+"/api/stories/onlyfriends";

    public AppHelper networkHelper;
    public Activity activity;
    public ConnectionChecker networkStatus;
    public FragmentManager fragmentManager;

    public User_Story_Friends_Async(Activity activity, FragmentManager fragmentManager, ArrayList<Story_FriendsArrays> stories) {
        networkStatus=new ConnectionChecker(activity);
        this.activity=activity;
        this.fragmentManager=fragmentManager;
        this.stories=stories;
        // Empties the caller's list before fetching, so the new results replace earlier ones. The
        // caller and this task share the same list object.
        stories.clear();
        networkHelper=new AppHelper(this.activity);
        // Hands this task to the helper with arguments 0 and 1; nothing in this file calls execute
        // itself.
        networkHelper.scheduleTaskTimeout(0,this,1);
    }

    @Override
    public void onPostExecute(ArrayList arrayList) {
        // A status other than 1 is treated as offline: the helper is called with mode 0 and a
        // no-internet toast is shown.
        if(networkStatus.status==1) {
            try {

                this.stories = stories;

            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            networkHelper.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity, R.string.no_internet_connection_available, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public ArrayList doInBackground(String... arg0) {
        try{
            StrictMode.setThreadPolicy(necessaryTread);
            List<NameValuePair>nameValuePairList=new ArrayList<>();
            username=new UserInfo(activity).username;
            // The request body carries a single pair, "username", read fresh from UserInfo.
            nameValuePairList.add(new BasicNameValuePair("username",new UserInfo(activity).username));


            HttpURLConnection connection=null;
            try{
                // FirebasePerfUrlConnection.instrument wraps the connection so Firebase
                // Performance records the request.
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                connection.setReadTimeout(AppHelper.readTimeout);
                connection.setConnectTimeout(AppHelper.connectTimeout);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream outputStream=connection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                writer.write(AppHelper.buildQuery(nameValuePairList));
                // The streams are closed before connect(). getOutputStream has already connected,
                // so the later connect() call has no effect.
                writer.flush();writer.close();outputStream.close();
                connection.connect();
            }catch (Exception ignored){}
            String satir=null;
            try {
                // The reply is decoded as ISO-8859-9 (Turkish Latin) with an 8-character read
                // buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-9"), 8);
                StringBuilder sbuilder = new StringBuilder();String json;
                while ((json = reader.readLine()) != null) {
                    // Each line gets a trailing newline; the JSON parser skips that whitespace.
                    sbuilder.append(json + "\n");
                }
                satir=sbuilder.toString();
            }catch (Exception ignored){}
            JSONArray ja = null;
            JSONObject jo = null;
            Story_FriendsArrays arrays;
            try {
                // If satir is null or is not a JSON array, parsing throws before the loop runs,
                // and the list is returned without new items.
                ja = new JSONArray(satir);
                for(int i = 0; i < ja.length(); i++){
                    // A separate final copy is needed because the anonymous Runnable can only
                    // capture an effectively final variable, and arrays is reassigned on every
                    // pass.
                    final Story_FriendsArrays arrays1;
                    jo = ja.getJSONObject(i);
                    // A missing "username" or "profile" key makes getString throw, which ends the
                    // loop. For example, with three elements where the second lacks "profile",
                    // only the first is queued.
                    arrays=new Story_FriendsArrays();arrays.setUsername(jo.getString("username"));arrays.setProfile(jo.getString("profile"));
                    arrays1=arrays;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adds on the UI thread so the caller's list is never changed from the
                            // worker thread.
                            stories.add(arrays1);
                        }
                    });


                }

            }
            catch (JSONException e){}
        }catch (Exception ignored){}
        // Returns the same list object the constructor received.
        return stories;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
