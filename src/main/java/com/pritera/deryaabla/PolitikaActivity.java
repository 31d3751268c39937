/*
 * Shows one of two site policy pages in a WebView, chosen by the "bolge" extra. "gizlilik" loads
 * the privacy page and "kosullar" loads the membership agreement, each from a path under
 * MainActivity.SITE_URL and each with its own action bar title. A short toast appears first, and
 * any other value leaves the page blank.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class PolitikaActivity extends AppCompatActivity {

    public String region = "";
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_gizlilik);

        Toast.makeText(this, getResources().getString(R.string.polt_1), Toast.LENGTH_SHORT).show();

        Intent intent = getIntent();
        region = intent.getStringExtra("bolge");

        WebView politikaWebView = (WebView) findViewById(R.id.politikawebview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        politikaWebView.setWebViewClient(new WebViewClient());

        actionBar = getSupportActionBar();
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (region.equals("gizlilik")){
            actionBar.setTitle(getResources().getString(R.string.polt_2));
            politikaWebView.getSettings().setJavaScriptEnabled(true);
            politikaWebView.loadUrl(MainActivity.SITE_URL + "/mobil/index.php?s=gizlilikpolitikasiyeni");

        }
        else if (region.equals("kosullar")){
            actionBar.setTitle(getResources().getString(R.string.polt_3));
            politikaWebView.getSettings().setJavaScriptEnabled(true);
            politikaWebView.loadUrl(MainActivity.SITE_URL + "/mobil/index.php?s=uyeliksozlesmesi");

        }
    }
}
