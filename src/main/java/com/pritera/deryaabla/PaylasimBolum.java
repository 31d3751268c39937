/*
 * Hosts a share screen: onCreate reads the tip, pos, bolge, subtitle and kisi extras, stores
 * itself in the static field that getInstance returns, then builds a share view through
 * ShareFragmentFactory from those values and shows it.
 */
package com.pritera.deryaabla;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ShareFragmentFactory;

public class PaylasimBolum extends AppCompatActivity  {

    public static PaylasimBolum instance;
    public String person = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_paylasim_bolum);
        String result = getIntent().getStringExtra("tip");
        // pos defaults to 0, and any missing string extra arrives as null.
        int position = getIntent().getIntExtra("pos",0);
        String fortuneKey = getIntent().getStringExtra("bolge");
        String subscription = getIntent().getStringExtra("subtitle");
        try {
            person = getIntent().getStringExtra("kisi");
        } catch (Exception e) {
            e.printStackTrace();
            person = "";
        }
        instance = this;

        ShareFragmentFactory shareFragmentFactory = new ShareFragmentFactory();
        shareFragmentFactory.create(this,getSupportFragmentManager(),result,null,
                position,fortuneKey,subscription,person).show();
    }

    /**
     * Returns the most recently created instance, or null before any onCreate has run.
     */
    public static PaylasimBolum getInstance() {
        return instance;
    }

}
