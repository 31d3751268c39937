/*
 * Shows a screen where the user types a reference code for a reading and submits it. onCreate
 * records a screen view, styles the action bar, binds the views and may take its title from the
 * running MainActivity instance. A code that is not 8 characters long opens the missing-reference
 * dialog. An 8-character code clears the field and shows a loading indicator for three seconds,
 * then opens the invalid-reference dialog. At the end of setup a notice may appear when the app's
 * notifications are turned off.
 */
package fallar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;

public class ElitKahveFali extends AppCompatActivity {
	/**
	 * All helper and view fields are assigned in onCreate and stay null until it runs.
	 */
	public ConnectionChecker sessionHelper;
	public AppHelper dialogManager;
	public Tracker tracker;
	public TextView instaRedirectText,falTitle;
	public ImageView topImage;
	public EditText referenceInput;
	public Button submitButton;
	
	/**
	 * The dialog can only be closed with its button, because setCancelable(false) ignores back
	 * presses and outside taps. The empty listener relies on the dialog's default dismiss when a
	 * button is tapped.
	 */
	public void eksikReferansUyari(View v) {
		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
		oBuilder.setTitle(getResources().getString(R.string.eksik_ref_title));
		oBuilder.setMessage(getResources().getString(R.string.eksik_referans));
		oBuilder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface p1, int p2) {//OK
											
				}
				
			});
		oBuilder.setCancelable(false);
		oBuilder.show();
		
	}

	/**
	 * Follows the same pattern as the missing-reference dialog, but with the invalid-reference
	 * title and text.
	 */
	public void gecersizReferansUyari(View v) {
		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
		oBuilder.setTitle(getResources().getString(R.string.gecersiz_ref_title));
		oBuilder.setMessage(getResources().getString(R.string.gecersiz_referans));
		oBuilder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface p1, int p2) {//OK
						
				}
			});
		oBuilder.setCancelable(false);
		oBuilder.show();

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elit_kahve_fali);
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		tracker = application.getTracker();
		// The screen name is set on the tracker before the hit is built, so the screen view sent
		// next carries this title.
		tracker.setScreenName(getResources().getString(R.string.elit_fal_screen_title));
		
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		sessionHelper = new ConnectionChecker(this);
		dialogManager = new AppHelper(this);
		dialogManager.setActivity(this);
		dialogManager.styleActionBar(this.getSupportActionBar(), getResources().getString(R.string.elit_fal_screen_title));
		instaRedirectText = (TextView)findViewById(R.id.insta_redirect_txt);
		falTitle = (TextView)findViewById(R.id.falbaslik);
		topImage = (ImageView)findViewById(R.id.falgonder_top_image);
		referenceInput = (EditText)findViewById(R.id.referans_txt);
		submitButton = (Button) findViewById(R.id.referans_gonder);

		// MainActivity is reached through its static instance. If that instance is null or its
		// title text is empty, the title from the layout stays.
		if (MainActivity.getInstance() != null && !MainActivity.getInstance().falTitleText.equals("")) {
			falTitle.setText(MainActivity.getInstance().falTitleText);
		}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A reference code must be exactly 8 characters long
					if (referenceInput.getText().toString().equals("") || referenceInput.getText().toString().length()!=8) {
						eksikReferansUyari(view);
					} else {
						// The field is cleared before the delay starts, so the typed code is gone
						// by the time the dialog appears.
						referenceInput.setText("");
						AppHelper.showLoading(ElitKahveFali.this.getResources().getString(R.string.ref_gonderiliyor), true, ElitKahveFali.this);
						// The no-argument Handler binds to the calling thread's looper, here the
						// UI thread of the click, so run may touch views. After 3000 ms it hides
						// the loading indicator and opens the invalid-reference dialog, whatever
						// code was typed.
						new Handler().postDelayed(new Runnable() { 
								@Override
								public void run() { 
									AppHelper.showLoading("", false, ElitKahveFali.this); 
									gecersizReferansUyari(view);
								} 
							}, 3000L); 
					}

				}

			});
		    // The notice needs two things: app notifications are disabled, and the preference
		    // stored under that key does not hold the opt-out value. Any exception is printed and
		    // swallowed so onCreate still finishes.
		    try {	
				if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
					if (!dialogManager.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
						dialogManager.showAppUpdateNotice();																	
					}																
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
