/*
 * Shows a five-page intro pager with dot indicators and skip and next buttons, and records in
 * shared preferences that the intro has been seen. onCreate reads the flag first and forwards to
 * MainActivity when it is already false. Every exit goes through openMainActivity, which writes
 * false before leaving. Each page change updates the button labels and rebuilds the dots.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import unnamed.SliderAdapter;

public class IntroActivity extends AppCompatActivity {
    private ViewPager pager;
    private SliderAdapter sliderAdapter;
    private TextView[] dotViews;
    private int[] layoutIds;
    private LinearLayout dotLayout;
    private Button skipButton;
    private Button nextButton;

    /**
     * The default of true means a flag that was never written, as on a fresh install, shows the
     * intro; mode 0 is private mode.
     */
    private boolean isFirstRun(){
        return getApplicationContext().getSharedPreferences("DeryaAblaApp", 0).getBoolean("FlagOne", true);
    }

    /**
     * Rebuilds every dot on each call: one grey bullet per entry in layoutIds, then pos is turned
     * white. pos must be a valid index, which the pager guarantees for page positions.
     */
    private void updateDots(int pos){
        dotLayout.removeAllViews();
        dotViews = new TextView[layoutIds.length];

        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(30);
            dotViews[i].setTextColor(Color.parseColor("#a9b4bb"));

            dotLayout.addView(dotViews[i]);
        }

        if (dotViews.length > 0) dotViews[pos].setTextColor(Color.parseColor("#ffffff"));
    }

    private void setFirstRun(boolean flag){
        SharedPreferences.Editor pref =  getApplicationContext().getSharedPreferences("DeryaAblaApp", 0).edit();
        pref.putBoolean("FlagOne", flag);
        // commit writes synchronously, so the flag is saved before the main activity starts.
        pref.commit();
    }

    private void setFullscreen(){
        // Lets the layout extend under the status bar, which is then made transparent so the
        // slides show through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    private void openMainActivity(){
        setFirstRun(false);
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFirstRun()){
            openMainActivity();
            finish();
        }
        setFullscreen();
        setContentView(R.layout.activity_intro);

        pager = findViewById(R.id.view_pager);
        dotLayout = findViewById(R.id.dotLayout);
        nextButton = findViewById(R.id.btn_next);
        skipButton = findViewById(R.id.btn_skip);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //on skip button click event open main activity
                openMainActivity();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward. On the last page pos equals the page count and opens the
                // main screen instead: on index 4 of five pages, pos is 5, which is not below 5.
                int pos = pager.getCurrentItem() + 1;
                if (pos < layoutIds.length){
                    pager.setCurrentItem(pos);
                }else{
                    openMainActivity();
                }
            }
        });

        // Must be assigned before updateDots(0) and before any button tap, since both read its
        // length.
        layoutIds = new int[]{
                R.layout.slider_1,
                R.layout.slider_2,
                R.layout.slider_3,
                R.layout.slider_4,
                R.layout.slider_5
        };
        sliderAdapter = new SliderAdapter(layoutIds, getApplicationContext());

        pager.setAdapter(sliderAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

                // The last page gets a different label on next and hides skip, because next
                // already leaves the intro there.
                if (i == layoutIds.length - 1){
                    nextButton.setText(getResources().getString(R.string.icrk_10));
                    skipButton.setVisibility(View.GONE);
                }else{
                    nextButton.setText(getResources().getString(R.string.icrk_11));
                    skipButton.setVisibility(View.VISIBLE);
                }
                updateDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // onPageSelected does not fire for the page shown at start, so the first dots are drawn
        // here.
        updateDots(0);
    }
}
