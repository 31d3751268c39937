/*
 * Hosts the custom profile screen: after setting the layout, it builds a CustomProfileFragment
 * through newInstance with this activity's fragment manager and shows it in its container.
 */
package com.pritera.deryaabla;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.CustomProfileFragment;

public class BanaOzel extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bana_ozel);
        CustomProfileFragment oAnket = new CustomProfileFragment();
        CustomProfileFragment.newInstance(this, getSupportFragmentManager()).showInContainer();
    }
}
