/*
 * Shows a short info pop-up about the private Katina fortune and closes itself when its close
 * button is tapped, handing control back to the screen that opened it.
 */
package fallar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import unnamed.AppHelper;

/**
 * Pop-up of the Katina entry page: tells what the private Katina fortune is and how it is read;
 * the close button takes it away.
 */
public class Katina_Pop_Up_Act extends AppCompatActivity {

    public AppHelper helper;
    public TextView infoText;
    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_katina__pop__up_);

        helper = new AppHelper(this);
        infoText = (TextView) findViewById(R.id.katina_popup_txt);
        closeButton = (Button) findViewById(R.id.katina_popup_kapat);
        // The helper gives both the text and the button the shared Segoe typeface so the pop-up
        // matches the other fortune screens.
        helper.applySegoeFont(infoText, closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the activity is the only thing the button does, so the user goes back to
                // the screen below.
                finish();
            }
        });
    }
}
