/*
 * Activity that only inflates its layout on creation and adds no behavior of its own.
 */
package com.pritera.deryaabla;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TarihKontrol extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarih_kontrol);


    }
}
