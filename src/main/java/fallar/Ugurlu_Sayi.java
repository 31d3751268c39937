/*
 * Screen where the user picks a number from a spinner and, after a delay, sees one of nine stored
 * messages. onCreate builds the spinner entries and the message list. It then wires them, together
 * with the progress bar and result text, into a SpinnerListener. The number-to-message mapping
 * itself lives in ResultCountDown.
 */
package fallar;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.AppHelper;

public class Ugurlu_Sayi extends AppCompatActivity {


    public AppHelper appHelper;
    public AdHelper adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ugurlu__sayi);
        appHelper = new AppHelper(Ugurlu_Sayi.this);

        adHelper = new AdHelper(Ugurlu_Sayi.this,getApplicationContext());
        adHelper.load();

        ArrayList<String> numberlist = new ArrayList<>();
        // Index 0 holds the placeholder label and indices 1 to 31 hold their own numerals. This
        // makes a spinner position equal to the number shown; for example, position 7 shows "7".
        for (int i = 0; i < 32; i++) {
            if(i == 0){
                numberlist.add("Seçiniz");
            }else{
                numberlist.add(Integer.toString(i));
            }
        }
        // The order matters: uf_1 becomes index 0 and uf_9 index 8, which are the indices
        // ResultCountDown reads.
        ArrayList<String> samplelist = new ArrayList<>();
        samplelist.add(getResources().getString(R.string.uf_1));
        samplelist.add(getResources().getString(R.string.uf_2));
        samplelist.add(getResources().getString(R.string.uf_3));
        samplelist.add(getResources().getString(R.string.uf_4));
        samplelist.add(getResources().getString(R.string.uf_5));
        samplelist.add(getResources().getString(R.string.uf_6));
        samplelist.add(getResources().getString(R.string.uf_7));
        samplelist.add(getResources().getString(R.string.uf_8));
        samplelist.add(getResources().getString(R.string.uf_9));
        // The result text view is both passed to the listener and given the font below, so the
        // placeholder and result messages appear in that font.
        Spinner spinner = findViewById(R.id.kaderfaliyasspinner);
        TextView sayibaslikyazi = findViewById(R.id.sayifalibaslik);
        TextView sayiyorumyazi = findViewById(R.id.ugurlusayiyazi);
        ProgressBar sonucprogres = findViewById(R.id.ugurlusayiprogres);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numberlist);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new SpinnerListener(Ugurlu_Sayi.this,sonucprogres,sayiyorumyazi,samplelist));
        appHelper.applySegoeFont(sayiyorumyazi,sayibaslikyazi);
    }
}
