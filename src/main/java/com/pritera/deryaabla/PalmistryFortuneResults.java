/*
 * Lists the user's palmistry fortune requests, fetched from the API, in a vertical RecyclerView.
 * onCreate sets up the list and analytics, checks connectivity, and calls loadResults only when
 * connected; otherwise it shows a no-internet dialog. loadResults posts the username, turns each
 * JSON object in the reply into a PalmistryResult appended to results, and swaps in a new
 * PalmistryResultsAdapter once the whole array has been read. Back navigation restarts
 * MainActivity when no instance of it exists.
 */
package com.pritera.deryaabla;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.PalmistryResult;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.PalmistryResultsAdapter;

public class PalmistryFortuneResults extends AppCompatActivity {

    public PalmistryResultsAdapter adapter; //Adapter to fill recyclerview with previously asked for fortunes
    public RecyclerView recyclerView;
    /**
     * Reused as a scratch reference while parsing; each loop iteration assigns a new object, so
     * the entries in results are distinct.
     */
    public PalmistryResult currentResult; // Instance
    public ArrayList<PalmistryResult> results = new ArrayList<>(); //To store results.

    public ConnectionChecker settings;
    public AppHelper helper;

    public Tracker t;


    @Override
    public void onBackPressed() {
        // After the normal back handling, a missing MainActivity instance means there is no main
        // screen to return to, so one is started as the root of a fresh task and the old task is
        // cleared.
        super.onBackPressed();
        if (MainActivity.getInstance() == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmistry_fortune_results);
        try {
            // Removes the notification posted with id 2024, and any failure is only logged. The
            // same cancel runs again after the load has been started.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(2024);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Application application = getApplication();
        // The construction of the tracker is done in AnalyticsApplication.
        t = ((AnalyticsApplication) application).getTracker();

        // Set screen name to give name to page at Google Analytics dashboard
        t.setScreenName(getResources().getString(R.string.palmistry_results_title));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        recyclerView = findViewById(R.id.palmistryRecyclerView);

        int orientation = LinearLayoutManager.VERTICAL;
        boolean reverseLayout = false;
        LinearLayoutManager manager = new LinearLayoutManager(this,orientation,reverseLayout);
        recyclerView.setLayoutManager(manager);

        // getting an instance of connection detecter
        settings = new ConnectionChecker(this);
        helper = new AppHelper(this);
        // Status 1 counts as connected. loadResults is asynchronous, so the adapter below is first
        // set with the still-empty list and replaced when the response arrives.
        if (settings.status == 1) {
            loadResults();
        } else {
            helper.showNoInternetDialog(this);
        }
        try {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(2024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.palmistry_results_title));
        // Instancing adapter and setting adapter into recyclerview to refresh results.
        adapter = new PalmistryResultsAdapter(this,results,getApplicationContext());
        recyclerView.setAdapter(adapter);


    }

    public void loadResults() {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        // The request body carries only the username.
        params.put("user", new UserInfo(this).username);

        client.post(MainActivity.API_URL + "/api/palmFortune/show", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Object parsedResponse) {
                try {
                    // Every field is read with getString, which throws JSONException when a key is
                    // missing; that aborts the rest of the loop and skips the adapter swap below
                    // it.
                    JSONArray jsonArray = new JSONArray(content);

                    for (int i=0; i < jsonArray.length(); i++) {
                     JSONObject jsonObject = jsonArray.getJSONObject(i);
                     currentResult = new PalmistryResult();

                     currentResult.setId(jsonObject.getString("id"));
                     currentResult.setPhoto1(jsonObject.getString("photo1"));
                     currentResult.setPhoto2(jsonObject.getString("photo2"));
                     currentResult.setPhoto3(jsonObject.getString("photo3"));
                     currentResult.setAge(jsonObject.getString("age"));
                     currentResult.setGender(jsonObject.getString("gender"));
                     currentResult.setMaritalStatus(jsonObject.getString("marital_status"));
                     currentResult.setExtraInfo(jsonObject.getString("extra_info"));
                     currentResult.setName(jsonObject.getString("name"));
                     // The title and badge path come from resources rather than the response, so
                     // every entry shares them; the badge URL is SITE_URL followed by the resource
                     // path.
                     currentResult.setTitle(getString(R.string.special_palmistry_fortune_title));
                     currentResult.setPoint(jsonObject.getString("point"));
                     currentResult.setDateTime(jsonObject.getString("date_time"));
                     currentResult.setHeartLine(jsonObject.getString("heart_line"));
                     currentResult.setMindLine(jsonObject.getString("mind_line"));
                     currentResult.setFateLine(jsonObject.getString("fate_line"));
                     currentResult.setLifeLine(jsonObject.getString("life_line"));
                     currentResult.setPointText(jsonObject.getString("pointText"));
                     currentResult.setBadgePath(MainActivity.SITE_URL + getResources().getString(R.string.palmistry_fortune_result_badge_path));
                     // Only the exact string "1" marks a result as concluded; "0", "" or any other
                     // value counts as not concluded.
                     if (jsonObject.getString("concluded").equals("1")) {
                        currentResult.setConcluded(true);
                     } else {
                        currentResult.setConcluded(false);
                     }
                     currentResult.setFortuneTeller(jsonObject.getString("fortuneTeller"));
                     currentResult.setFortuneTellerPhoto(jsonObject.getString("fortuneTellerPhoto"));
                     currentResult.setNickname(jsonObject.getString("rumuz"));
                     currentResult.setCouponDescription(jsonObject.getString("couponDescription"));
                     // An empty couponCode means no coupon. Any non-empty code sets the flag, but
                     // the code itself is not stored.
                     if (jsonObject.getString("couponCode").isEmpty()) {
                         currentResult.setHasCoupon(false);
                     } else {
                         currentResult.setHasCoupon(true);
                     }

                     // results is appended to and never cleared here, so a second call to
                     // loadResults would list each entry twice.
                     results.add(currentResult);

                    }
                    // A new adapter is built on the filled list only after every object has been
                    // parsed.
                    adapter = new PalmistryResultsAdapter(PalmistryFortuneResults.this,results,getApplicationContext());
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object parsedResponse) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item shows an informational message; every item is still passed to the
        // superclass.
        if (id == R.id.action_settings) {
            helper.showMessage(getResources().getString(R.string.palmistry_settings_results),"",1);
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
