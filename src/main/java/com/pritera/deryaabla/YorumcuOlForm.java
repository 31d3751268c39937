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
import unnamed.HttpClient;
import unnamed.HttpHeader;
import unnamed.ResponseHandler;
import unnamed.LoadingDialog;

/**
 * Form for applying as a reader. Each of the six text fields must hold at least one character, and
 * the service checkboxes are optional.
 */
public class YorumcuOlForm extends AppCompatActivity {

    public String source;
    public AppHelper utils;
    public EditText fullNameInput, ageInput, emailInput, phoneInput, experienceInput, aboutInput;
    public CheckBox coffeeBox, tarotBox, starBox, voiceCoffeeBox, dreamBox, katinaBox;
    public Button submitButton;
    public LoadingDialog progressDialog;

    /**
     * Leaving needs confirmation. "No" closes the dialog and stays on the form.
     */
    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)

                .p(R.color.md_red_400)
                .v(R.color.kirmizi)
                .i(R.drawable.menu_cikis)
                .n(getResources().getString(R.string.cikmak_emin_misiniz))
                .h(false)
                .y("Evet", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .w(getResources().getString(R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .s();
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
                // Only checks that each field isn't empty. Age, email and phone formats are left
                // to the server.
                if (fullNameInput.getText().toString().length() >= 1
                        && ageInput.getText().toString().length() >= 1
                        && emailInput.getText().toString().length() >= 1
                        && phoneInput.getText().toString().length() >= 1
                        && experienceInput.getText().toString().length() >= 1
                        && aboutInput.getText().toString().length() >= 1)
                {
                	new LovelyStandardDialog(YorumcuOlForm.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .p(R.color.kirmizi)
                    .v(R.color.kirmizi)
                    .i(R.drawable.signupicon)
                    .n(getResources().getString(R.string.yof_2))
                    .m(getResources().getString(R.string.yof_3))
                    .y(getResources().getString(R.string.yof_4), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // If the loading dialog can't be built, the form is still sent.
                                // Only the stack trace is printed.
                                progressDialog = new LoadingDialog(YorumcuOlForm.this).setCancelable(false).setMessage("Lütfen Bekleyin, Form Gönderiliyor....").setIcon(R.drawable.signupicon);
                                progressDialog.show();
                            }catch(Exception ex)
                            {
                              ex.printStackTrace();
                            }
                	    	submitForm();
                        }
                    })
                    .w(getResources().getString(R.string.yof_5), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	
                        }
                    })
                    .s();
                }else
                {
                      utils.showMessage(getResources().getString(R.string.yof_1), "", 2);
                }  
            }
        });
        
        // Logs the form opening with the user and the "from" extra, which may be null. A failure
        // here doesn't stop the screen.
        try {
            Bundle params = new Bundle();
            params.putString("kullanici", new UserInfo(YorumcuOlForm.this).userName);
            params.putString("from", source);
            FirebaseAnalytics.getInstance(YorumcuOlForm.this).logEvent("YorumcuOlForm",params);
        }catch(Exception exception){
            exception.printStackTrace();
        }

        // The click handlers use utils. They run only after onCreate returns, so assigning it here
        // is early enough.
        utils = new AppHelper(YorumcuOlForm.this);
     	utils.showIntro("yorumcuoltanit", getResources().getString(R.string.yof_6), R.drawable.signupicon, 0);
    }

    public void submitForm()
    {
    	HttpClient httpClient = new HttpClient(false, 80, 443);
		final RequestParams param = new RequestParams();
		param.a("kullanici", new UserInfo(YorumcuOlForm.this).userName);
		param.a("islem", "yorumcuolform");
        param.a("token", utils.getToken());
		param.a("adsoyad", fullNameInput.getText().toString());
		param.a("yas", ageInput.getText().toString());
		param.a("email", emailInput.getText().toString());
		param.a("tel", phoneInput.getText().toString());
		param.a("tecrube", experienceInput.getText().toString());
		param.a("bahset", aboutInput.getText().toString());
		// A checked box sends its own label text as the value. An unchecked box sends no key at
		// all.
		if (coffeeBox.isChecked()) {
		    param.a("kahve", coffeeBox.getText().toString());
		}
		if (tarotBox.isChecked()) {
		    param.a("tarot", tarotBox.getText().toString());
		}
		if (starBox.isChecked()) {
		    param.a("yildiz", starBox.getText().toString());
		}
		if (voiceCoffeeBox.isChecked()) {
		    param.a("sesli", voiceCoffeeBox.getText().toString());
		}
        if (dreamBox.isChecked()) {
            param.a("ruya", dreamBox.getText().toString());
        }
        if (katinaBox.isChecked()) {
            param.a("katina", katinaBox.getText().toString());
        }

		// One-shot 10-second timeout. The interval equals the total, so only onFinish matters. It
		// shows the timeout message, cancels the request and closes the dialog.
		final CountDownTimer progressText = new CountDownTimer(10000, 10000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}
			@Override
			public void onFinish() {
				utils.showMessage(getResources().getString(R.string.yof_7), "", 2);
				httpClient.cancel(true);
                progressDialog.dismiss();
			}
		}.start();

		httpClient.post(
				MainActivity.SITE_URL + "/app2/falislem.php", param, new ResponseHandler() {
					@Override
					public void onSuccess(int i, HttpHeader[] header, String response, Object o) {

						try {
							progressDialog.dismiss();
							JSONArray jsonMainNode = new JSONArray(response);
							// The timer is cancelled only after the reply parses as an array. A
							// malformed reply leaves it running, so the timeout message still
							// appears after 10 seconds.
							progressText.cancel();
							JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(0);
							// "veri" equal to "1" means accepted. Either way the server's "mesaj"
							// text is shown.
							if (jsonChildNode.getString("veri").equals("1"))
								utils.showSuccessMessage(jsonChildNode.getString("mesaj"), "", 1);
							else
								utils.showMessage(jsonChildNode.getString("mesaj"), "", 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				    // Nothing is done on failure here. The 10-second timer closes the dialog and
				    // tells the user.
				    @Override
				    public void onFailure(int i, HttpHeader[] header, Throwable throwable, String s, Object o) {

                    }
                    @Override
                    public Object parseResponse(String s, boolean ss) throws Throwable { return null;}
                }
				);
    }
}
