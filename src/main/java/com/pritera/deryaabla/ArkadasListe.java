/*
 * Shows a friends list whose title and request value come from the launching intent.
 * ArkadaslarAsync fills the list view, the friends list and the empty-list label, starting from
 * the "arkadaslar" argument.
 */
package com.pritera.deryaabla;

import ZalsaBex.ArkadaslarAsync;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.CommentItem;

public class ArkadasListe extends AppCompatActivity {
    public ArrayList<CommentItem> friends = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_arkadaslar);
        // The intent must carry extras: getExtras() returns null otherwise, and this chained call
        // throws.
        String arkadaslarTitle = getIntent().getExtras().getString("title");
        String verigonder = getIntent().getExtras().getString("verigonder");
        getSupportActionBar().setTitle(arkadaslarTitle);
        ListView arkadaslarListe = (ListView) findViewById(R.id.yenilistebildirim);
        TextView bosliste = (TextView) findViewById(R.id.listebilgi);
        LinearLayout merkez = (LinearLayout) findViewById(R.id.arkadaslarframe);
        ArkadaslarAsync arkadasbaglan = new ArkadaslarAsync(this, arkadaslarListe, getSupportFragmentManager(),
                friends, 1, null, bosliste,
                verigonder);
        arkadasbaglan.execute("arkadaslar");
    }
}
