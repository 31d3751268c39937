/*
 * Runs after a crash: it logs a HataSayfasi analytics event and sends a POST with islem paykatilma
 * and katildi 0, whose reply is ignored. It also starts a ProfilVeriDuzeltAsync and then waits for
 * either the timer or the button. Both paths go through openMainActivity.
 */
package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

/**
 * Screen shown after a crash, as set in AnalyticsApplication. It returns to MainActivity after
 * three seconds or when the button is tapped.
 */
public class ErrorActivity extends AppCompatActivity {

    public Button tekrar;
    /**
     * Kept in a field so openMainActivity can cancel it.
     */
    public CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_error);
        Bundle b = new Bundle();
        b.putString("kullanici", new UserInfo(getApplicationContext()).username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.logEvent("HataSayfasi", b);
        // The request parameters are built here but posted only after the timer has started;
        // nothing waits on the reply.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams r = new RequestParams();
        r.put("user", new UserInfo(getApplicationContext()).username);
        r.put("islem", "paykatilma");
        r.put("katildi", "0");
        tekrar = (Button) findViewById(R.id.tekrarac);
        tekrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
        // With the interval equal to the total time, the timer has one tick. Only onFinish acts,
        // after 3000 ms, unless the button was tapped first.
        timer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                openMainActivity();
            }
        }.start();
        client.post(MainActivity.SITE_URL + "/app/uyeislem.php", r, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsedResponse) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object errorResponse2) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
        // Three field names handed to ProfilVeriDuzeltAsync along with this activity, null and 0;
        // execute receives three values: sohbetduzelt, 1 and 0.
        ArrayList<String> parametreler = new ArrayList<>();

        parametreler.add("islem");
        parametreler.add("veri");
        parametreler.add("ackapa");

        ProfilVeriDuzeltAsync segmentTypeAsync = new ProfilVeriDuzeltAsync(this, null, parametreler, 0);
        segmentTypeAsync.execute("sohbetduzelt", "1", "0");

    }

    public void openMainActivity() {
        // Cancelling first means a tap before 3000 ms stops onFinish from launching MainActivity a
        // second time. finish then removes this screen from the back stack.
        timer.cancel();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
