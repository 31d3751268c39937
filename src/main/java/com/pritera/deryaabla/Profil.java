package com.pritera.deryaabla;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import welroza.Profil_Fragment;

/**
 * The member's profile settings screen: Profil_Fragment in content_frame_profil, and a menu to
 * freeze the membership. busy is true while the fragment waits for the site.
 */
public class Profil extends AppCompatActivity {

    public static Profil instance;
    public boolean busy = false;

    public static Profil getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_profil);
        new Profil_Fragment(this, getSupportFragmentManager()).reloadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.uyelikdondur && Profil_Fragment.getInstance() != null) {
            Profil_Fragment.getInstance().showFreezeMembershipDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
