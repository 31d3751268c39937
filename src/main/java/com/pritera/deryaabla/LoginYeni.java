package com.pritera.deryaabla;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.LoginFragment;
import welroza.Uyeol_Fragment;
import welroza.Uyeol_Fragment2;

/**
 * The membership screen: action-bar tabs for log-in (0), sign-up with name, e-mail and password
 * (1) and sign-up by phone (2); each puts its form in content_frame_uyelik. The "tab" extra picks
 * the first tab, "pos" (the home grid's position) goes on to the forms. The log-in and sign-up
 * tasks close it with RESULT_OK and the member's name (and a message) once the member is in.
 */
public class LoginYeni extends AppCompatActivity implements ActionBar.TabListener {

    public static LoginYeni instance;
    public FragmentManager fragmentManager;

    public static LoginYeni getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_login_yeni);
        fragmentManager = getSupportFragmentManager();
        // The forms read "pos" from the intent's extras; screens that open this one without it
        // give none.
        if (getIntent().getStringExtra("pos") == null) {
            getIntent().putExtra("pos", "");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String title : getResources().getStringArray(R.array.uyelik_sekmeleri)) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
        actionBar.setSelectedNavigationItem(getIntent().getIntExtra("tab", 0));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        switch (tab.getPosition()) {
            case 1:
                new Uyeol_Fragment2(this, fragmentManager).resetFragment();
                break;
            case 2:
                new Uyeol_Fragment(this, fragmentManager).resetFragment();
                break;
            default:
                LoginFragment.create(this, fragmentManager, "").showLoginForm();
                break;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
