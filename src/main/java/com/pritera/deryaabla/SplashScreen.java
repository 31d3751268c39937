package com.pritera.deryaabla;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The waiting screen that the app-open ad decides on: once AppOpenManager knows whether an ad is
 * shown, continueAfterDelay goes on to the intro (which leads to the main screen).
 */
public class SplashScreen extends AppCompatActivity {

    private static SplashScreen instance;

    public static SplashScreen getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public void continueAfterDelay(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startActivity(new Intent(SplashScreen.this, IntroActivity.class));
                    finish();
                }
            }
        }, delayMs);
    }
}
