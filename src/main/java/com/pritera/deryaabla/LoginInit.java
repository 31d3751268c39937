/*
 * Starts the login flow by fetching the Firebase Cloud Messaging token, then checks the deep link
 * that opened this activity against that token and against the signup email and username kept in
 * preferences. The token arrives asynchronously, so handleDeepLink runs only from the completion
 * callback, after token is set. Either outcome finishes any running MainActivity and starts a new
 * one whose "result" extra says whether the link was accepted.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import unnamed.AppHelper;
import unnamed.TokenHelper;

public class LoginInit extends AppCompatActivity  {

    public String token = "";
    public boolean linkOpened =false;
    public AppHelper sessionHelper;
    /**
     * Holds the most recently created instance and stays null until onCreate has run.
     */
    public static LoginInit instance ;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_logininit);
        sessionHelper=new AppHelper(this);
        instance=this;
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful())
                {
                    token = task.getResult();
                    LoginInit.this.handleDeepLink();
                } else {
                    // If the live fetch fails, a token saved earlier through TokenHelper is used
                    // instead. With no saved token, only an info dialog is shown and the deep link
                    // is never handled.
                    if (!TokenHelper.getToken(LoginInit.this, sessionHelper).equals("")) {
                        token = TokenHelper.getToken(LoginInit.this, sessionHelper);
                        LoginInit.this.handleDeepLink();
                    } else {
                        sessionHelper.showInfoDialog(getResources().getString(R.string.logg_1), getResources().getString(R.string.logg_2), R.drawable.hata, "", false);
                    }
                }

            }
        });

    }
    public final void handleDeepLink() {
        Uri uri = getIntent().getData();
        // Only launches that carry a data Uri are handled; without one the activity simply stays
        // on its layout.
        if (uri != null) {
            linkOpened =true;
            Log.e("TekTikGeldi","ok");
            String email = uri.getQueryParameter("email");
            String val2 = uri.getQueryParameter("token");
            String kadi = uri.getQueryParameter("ka");
            if(MainActivity.getInstance()!=null)
            {
                MainActivity.getInstance().finish();
            }
            // All three query parameters must be present, the link token must be non-empty and
            // equal the fetched token, and email and ka must match the stored signup values. For
            // example, a link whose token differs from the device token takes the else branch and
            // sends result 99.
            if (val2 != null && email != null && kadi != null
                    && val2.equals(token) && !val2.equals("") && !token.equals("")
                    && email.equals(sessionHelper.getPrefOrEmpty("signupemail")) && kadi.equals(sessionHelper.getPrefOrEmpty("signupusername"))) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("result", 100);
                intent.putExtra("email", email);
                intent.putExtra("kullaniciadi", kadi);
                this.startActivity(intent);
                this.finish();
            } else {
                if(MainActivity.getInstance()!=null)
                {
                    MainActivity.getInstance().finish();
                }
                Intent intent = new Intent(LoginInit.this, MainActivity.class);
                intent.putExtra("result", 99);
                this.startActivity(intent);
                this.finish();
            }
        }
    }
    public static LoginInit getInstance()
    {
        return instance;
    }
}
