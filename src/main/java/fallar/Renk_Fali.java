/*
 * Shows a static text screen: it sets the layout, starts an ad load through AdHelper, and applies
 * the Segoe font to the one text view.
 */
package fallar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import unnamed.AppHelper;
import unnamed.AdHelper;

public class Renk_Fali extends AppCompatActivity {
    public AppHelper appHelper;
    public AdHelper adHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_renk__fali);

        appHelper=new AppHelper(this);

        adHelper=new AdHelper(Renk_Fali.this, getApplicationContext());
        adHelper.load();




        TextView yazi=(TextView) findViewById(R.id.renkfalitext);
        appHelper.applySegoeFont(yazi);
    }
}
