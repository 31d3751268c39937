package com.pritera.deryaabla;

import ZalsaBex.PaylasimOkuAsync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import welroza.PaylasimOku_Fragment;

/**
 * Shows one post: loads it with PaylasimOkuAsync, which puts PaylasimOku_Fragment into
 * content_frame_paylasimoku. Extras: id (post), bolge (region, "genel" when absent), kimlik
 * (notification kind) and notification ("1" when opened from a comment notification, which opens
 * the comments at once).
 */
public class PaylasimOku extends AppCompatActivity {

    public static PaylasimOku instance;
    // post shown now; the live comment events are matched against it
    public static String currentPostId = "";
    public static String lastOpenedPostId;
    public String postValue;
    public String kimlik;

    public static PaylasimOku getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_paylasimoku);
        instance = this;
        String id = getIntent().getStringExtra("id");
        String region = getIntent().getStringExtra("bolge");
        kimlik = getIntent().getStringExtra("kimlik");
        String notification = getIntent().getStringExtra("notification");
        if (region == null || region.equals("")) {
            region = "genel";
        }
        currentPostId = id;
        new PaylasimOkuAsync(this, getSupportFragmentManager(), notification).execute(id, region);
    }

    // Opens the same post again, loaded anew.
    public void reload() {
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onBackPressed() {
        if (PaylasimOku_Fragment.getInstance() != null && PaylasimOku_Fragment.getInstance().activity == this) {
            PaylasimOku_Fragment.getInstance().handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
