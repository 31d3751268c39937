/*
 * Collects an application form of six text fields and six checkboxes and posts it to the site's
 * server. The submit button checks that every text field is non-empty, asks for confirmation,
 * shows a loading dialog and calls submitForm. submitForm sends the fields with the user name and
 * a token through AsyncHttpClient and runs a ten-second timer that cancels the request if no reply
 * arrives first. The server's message is shown through AppHelper. onCreate also logs an analytics
 * event and shows an introduction dialog.
 */
package com.pritera.deryaabla;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.LoadingDialog;

public class YorumcuOlForm extends AppCompatActivity {

    /**
     * Value of the "from" intent extra, reported in the analytics event; null when the launching
     * intent lacks it.
     */
    public String source;
    public AppHelper utils;
    public EditText fullNameInput, ageInput, emailInput, phoneInput, experienceInput, aboutInput;
    public CheckBox coffeeBox, tarotBox, starBox, voiceCoffeeBox, dreamBox, katinaBox;
    public Button submitButton;
    /**
     * Created when the user confirms; closed by the success handler or by the timeout timer.
     */
    public LoadingDialog progressDialog;

    /**
     * Back press asks for confirmation: only the positive button finishes the activity, while the
     * negative button just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)

                .setTopColorRes(R.color.md_red_400)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
                .setPositiveButton("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_yorumcuol_form);

        source = getIntent().getStringExtra("from");
        fullNameInput = (EditText) findViewById(R.id.adsoyad);
        ageInput = (EditText) findViewById(R.id.yas);
        emailInput = (EditText) findViewById(R.id.email);
        phoneInput = (EditText) findViewById(R.id.tel);
        experienceInput = (EditText) findViewById(R.id.tecrube);
        aboutInput = (EditText) findViewById(R.id.bahset);
        coffeeBox = (CheckBox) findViewById(R.id.checkBoxkahve);
        voiceCoffeeBox = (CheckBox) findViewById(R.id.checkBoxKahveSesli);
        starBox = (CheckBox) findViewById(R.id.checkBoxYildiz);
        katinaBox = (CheckBox) findViewById(R.id.checkBoxKatina);
        dreamBox = (CheckBox) findViewById(R.id.checkBoxRuya);
        coffeeBox = (CheckBox) findViewById(R.id.checkBoxkahve);
        tarotBox = (CheckBox) findViewById(R.id.checkBoxTarot);
        submitButton = (Button) findViewById(R.id.formgonder);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every text field needs at least one character, and whitespace counts; the
                // checkboxes are optional.
                if (fullNameInput.getText().toString().length() >= 1
                        && ageInput.getText().toString().length() >= 1
                        && emailInput.getText().toString().length() >= 1
                        && phoneInput.getText().toString().length() >= 1
                        && experienceInput.getText().toString().length() >= 1
                        && aboutInput.getText().toString().length() >= 1)
                {
                	new LovelyStandardDialog(YorumcuOlForm.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.kirmizi)
                    .setButtonsColorRes(R.color.kirmizi)
                    .setIcon(R.drawable.signupicon)
                    .setTitle(getResources().getString(R.string.yof_2))
                    .setMessage(getResources().getString(R.string.yof_3))
                    .setPositiveButton(getResources().getString(R.string.yof_4), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A failure to show the loading dialog is only logged, and the form is
                            // still sent.
                            try {
                                progressDialog = new LoadingDialog(YorumcuOlForm.this).setCancelable(false).setMessage("Lütfen Bekleyin, Form Gönderiliyor....").setIcon(R.drawable.signupicon);
                                progressDialog.show();
                            }catch(Exception ex)
                            {
                              ex.printStackTrace();
                            }
                	    	submitForm();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.yof_5), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	
                        }
                    })
                    .show();
                }else
                {
                      // Any empty text field shows the fill-in warning instead of the confirmation
                      // dialog.
                      utils.showMessage(getResources().getString(R.string.yof_1), "", 2);
                }  
            }
        });
        
        // The event carries the user name and source; errors are logged so they can't stop the
        // screen from opening.
        try {
            Bundle params = new Bundle();
            params.putString("kullanici", new UserInfo(YorumcuOlForm.this).username);
            params.putString("from", source);
            FirebaseAnalytics.getInstance(YorumcuOlForm.this).logEvent("YorumcuOlForm",params);
        }catch(Exception exception){
            exception.printStackTrace();
        }

        // utils is created after the click listener is attached; the listener reads it only on a
        // click, which comes after onCreate returns.
        utils = new AppHelper(YorumcuOlForm.this);
     	utils.showOnceDialog("yorumcuoltanit", getResources().getString(R.string.yof_6), R.drawable.signupicon, 0);
    }

    public void submitForm()
    {
    	// false skips the library's no-response workaround; plain HTTP uses port 80 and HTTPS port
    	// 443.
    	AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
		final RequestParams param = new RequestParams();
		param.put("kullanici", new UserInfo(YorumcuOlForm.this).username);
		param.put("islem", "yorumcuolform");
        // The helper's token goes along with the user name, and islem tells the server which form
        // operation this is.
        param.put("token", utils.getToken());
		param.put("adsoyad", fullNameInput.getText().toString());
		param.put("yas", ageInput.getText().toString());
		param.put("email", emailInput.getText().toString());
		param.put("tel", phoneInput.getText().toString());
		param.put("tecrube", experienceInput.getText().toString());
		param.put("bahset", aboutInput.getText().toString());
		// A checked box sends its visible label under its own key; unchecked boxes are left out
		// entirely, so the server sees only the keys present.
		if (coffeeBox.isChecked()) {
		    param.put("kahve", coffeeBox.getText().toString());
		}
		if (tarotBox.isChecked()) {
		    param.put("tarot", tarotBox.getText().toString());
		}
		if (starBox.isChecked()) {
		    param.put("yildiz", starBox.getText().toString());
		}
		if (voiceCoffeeBox.isChecked()) {
		    param.put("sesli", voiceCoffeeBox.getText().toString());
		}
        if (dreamBox.isChecked()) {
            param.put("ruya", dreamBox.getText().toString());
        }
        if (katinaBox.isChecked()) {
            param.put("katina", katinaBox.getText().toString());
        }

		// onFinish runs 10000 ms after start and serves as the timeout: it shows the timeout
		// message, cancels every request on this client and closes the loading dialog.
		final CountDownTimer progressText = new CountDownTimer(10000, 10000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}
			@Override
			public void onFinish() {
				utils.showMessage(getResources().getString(R.string.yof_7), "", 2);
				httpClient.cancelAllRequests(true);
                progressDialog.dismiss();
			}
		}.start();

		httpClient.post(
				MainActivity.SITE_URL + "/app2/falislem.php", param, new BaseJsonHttpResponseHandler<Object>() {
					@Override
					public void onSuccess(int i, Header[] header, String response, Object o) {

						try {
							// The dialog closes before parsing, so it is gone even when the body
							// is not valid JSON.
							progressDialog.dismiss();
							JSONArray jsonMainNode = new JSONArray(response);
							// The timer is cancelled once the body parses as an array, so the
							// timeout message can't follow this reply.
							progressText.cancel();
							JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(0);
							// Reads the first object: veri "1" shows mesaj as type 1 and any other
							// value as type 2. Example: [{"veri":"1","mesaj":"..."}] gives type 1.
							if (jsonChildNode.getString("veri").equals("1"))
								utils.showMessage(jsonChildNode.getString("mesaj"), "", 1);
							else
								utils.showMessage(jsonChildNode.getString("mesaj"), "", 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				    @Override
				    public void onFailure(int i, Header[] header, Throwable throwable, String s, Object o) {

                    }
                    // Returning null leaves onSuccess's typed argument null, so onSuccess works
                    // from the raw response string.
                    @Override
                    public Object parseResponse(String s, boolean ss) throws Throwable { return null;}
                }
				);
    }
}
