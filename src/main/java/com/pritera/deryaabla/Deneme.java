/*
 * Shows a layout and replaces each "world" in its text view with "heey"; replaceAll treats the
 * pattern as a regular expression.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Deneme extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deneme_yazi);
        TextView textView = findViewById(R.id.denemeyazi);
        String text = (String) textView.getText();
        text = text.replaceAll("world", "heey");
        textView.setText(text);
    }
}
