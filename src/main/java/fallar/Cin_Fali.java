/*
 * Builds the twelve result texts from string resources and wires the analyse button to an
 * AnalyzeClickListener. That listener checks the picked year and starts a ZodiacCountdownTimer,
 * which writes burcno and shows the matching entry. The activity holds the shared state that those
 * two classes read and write: the list, burcno and helper.
 */
package fallar;

import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppHelper;

public class Cin_Fali extends AppCompatActivity {

    /**
     * Twelve result texts. ZodiacCountdownTimer shows the entry at index burcno.
     */
    public ArrayList<String> kuldevletadi = new ArrayList<String>();
    /**
     * Set by ZodiacCountdownTimer.onFinish to a value from 0 to 11 just before it is used as an
     * index into kuldevletadi.
     */
    public int burcno;
    public AdHelper sessionManager;
    /**
     * Used by AnalyzeClickListener for the out-of-range year message and by ZodiacCountdownTimer
     * to set the result font.
     */
    public AppHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_cin__fali);

        sessionManager = new AdHelper(this, getApplicationContext());
        sessionManager.load();


        helper = new AppHelper(this);

        String cin1 = getResources().getString(R.string.cin1);
        String cin2 = getResources().getString(R.string.cin2);
        String cin3 = getResources().getString(R.string.cin3);
        String cin4 = getResources().getString(R.string.cin4);
        String cin5 = getResources().getString(R.string.cin5);
        String cin6 = getResources().getString(R.string.cin6);
        String cin7 = getResources().getString(R.string.cin7);
        String cin8 = getResources().getString(R.string.cin8);
        String cin9 = getResources().getString(R.string.cin9);
        String cin10 = getResources().getString(R.string.cin10);
        String cin11 = getResources().getString(R.string.cin11);
        String cin12 = getResources().getString(R.string.cin12);

        // Order is significant: burcno indexes this list directly, one entry for each year of the
        // 12-year cycle.
        kuldevletadi.add(cin1);
        kuldevletadi.add(cin2);
        kuldevletadi.add(cin3);
        kuldevletadi.add(cin4);
        kuldevletadi.add(cin5);
        kuldevletadi.add(cin6);
        kuldevletadi.add(cin7);
        kuldevletadi.add(cin8);
        kuldevletadi.add(cin9);
        kuldevletadi.add(cin10);
        kuldevletadi.add(cin11);
        kuldevletadi.add(cin12);

        // The listener receives these views and hides or shows them; the timer reaches them
        // through the listener.
        final Button cinfalianaliz = (Button) findViewById(R.id.cinfalianaliz);
        final ProgressBar progres = (ProgressBar) findViewById(R.id.progres);
        final TextView sanslisayi = (TextView) findViewById(R.id.sanslisayi);
        final DatePicker ekbilgi = (DatePicker) findViewById(R.id.ekbilgi);


        cinfalianaliz.setOnClickListener(new AnalyzeClickListener(this, ekbilgi, cinfalianaliz, sanslisayi, progres));
    }

}
