/*
 * Collects a person's name, birth date and time, city, gender, marital status and an optional
 * note, and submits them as a paid reading request to the site backend. onCreate wires the views,
 * and loadCredit fetches the credit cost into toplam_kredi. checkCouponCode may lower that cost,
 * and the falgonder task sends it along with the form, deducting it from the local balance on
 * success. A request is free when the free-info view is visible (ucretsiz_okuma_mi), or paid
 * through a purchase result whose orderId lands in siparisno. The errorflagx field is shared by
 * all network tasks and is cleared once its error message is shown.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import fallar.BillingManager;
import fallar.EkstraFalKontrol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.OzelYildizBildirimServis;

import unnamed.AppHelper;
import unnamed.EventLogger;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class Ozel_Yildizname extends AppCompatActivity {

	public EditText ad, dogum, dogumsaattext, ekbilgi, ccodetxt;
	public Spinner medeni, cinsiyet, sehirspinx;
	public NumberPicker dogumsaat, dogumdakika;
	public DatePicker dogumtarihipicker;
	public Button gonder, tarihbitir;

	public ImageView kupon_code_img, cartIcon;

	public LayoutInflater inflater;
	public BillingManager bm;
	public SharedPreferences m1;

	public TextView subscrline, aktif_gunx, ucretsizbil, couponTxt, creditTxt, couponLink, falBaslik;
	public RelativeLayout couponRL;
	public LinearLayout timelayout;

	/**
	 * sonucstring holds the three fields read from the send response: veri, zaman and mesaj, in
	 * that order.
	 */
	public String[] secenekdiziler, sonucstring = new String[3];

	public Tracker mTracker;
	public List<String> seha;
	public static Ozel_Yildizname mainActivity;
	/**
	 * Set to 1 by any failing step in either AsyncTask; onPostExecute shows a generic error and
	 * resets it to 0.
	 */
	public int errorflagx = 0;
	public ArrayList<String> dmdurumlar = new ArrayList<>();
	public ArrayAdapter cards;
	/**
	 * Permit-all thread policy that both AsyncTasks apply to their worker thread before doing
	 * network I/O.
	 */
	public StrictMode.ThreadPolicy psts = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	public ArrayList<String> mdediziekle = new ArrayList<>();
	public ArrayList<String> cinsdediz = new ArrayList<>();
	public ArrayAdapter<String> cinsiyetadaptor, medeniadaptor;
	public AppHelper dh;
	/**
	 * siparisno carries the orderId of the last purchase and is sent as siparisid for paid
	 * requests.
	 */
	public String falturu = "ozelyildiz", siparisno = "";
	public final ArrayList<String> yas = new ArrayList<>();
	/**
	 * Sent as isCouponUsed; becomes 1 only after the server accepts a coupon.
	 */
	public int kupon_kullanildi = 0;
	/**
	 * kodmetni and couponRate are sent with the request as the accepted coupon's code and rate;
	 * aktifvalx holds the link opened by couponLink.
	 */
	public String kodmetni = "", couponRate = "0.0", aktifvalx = "";
	/**
	 * Credit cost of one request; 34 until loadCredit replaces it with the server's kredi value,
	 * and reduced by an accepted coupon.
	 */
	public int toplam_kredi = 34;

	/**
	 * True only for the free path; it switches the sent siparisid and skips the credit deduction,
	 * then onPostExecute clears it.
	 */
	public boolean ucretsiz_okuma_mi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ozel_yildizname);

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getTracker();
		mTracker.setScreenName(getResources().getString(R.string.ozel_yildiznm_screen));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// The city names come from the same resource array that backs the city spinner adapter, so
		// a spinner position indexes seha directly.
		List<String> sehirx = Arrays.asList(secenekdiziler = getResources().getStringArray(R.array.sehirler));
		seha = new ArrayList<String>(sehirx);
		m1 = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		dh = new AppHelper(this);
		dh.setActivity(this);

		gonder = findViewById(R.id.falgonder);
		aktif_gunx = findViewById(R.id.kalanlimityazi);
		tarihbitir = findViewById(R.id.tarihtamam);
		falBaslik = findViewById(R.id.falbaslik);
		couponLink = findViewById(R.id.couponLink);

		// Title and coupon link are taken from the running MainActivity instance when one exists
		// and its values are non-empty.
		if (MainActivity.getInstance() != null && !MainActivity.getInstance().privateStarTitle.equals("")) falBaslik.setText(MainActivity.getInstance().privateStarTitle);
		if (MainActivity.getInstance() != null && !MainActivity.getInstance().couponActive.equals("")) {
			couponLink.setVisibility(View.VISIBLE);
			aktifvalx = MainActivity.getInstance().couponActive;
		}

		// Cancels any posted notification with id 103; failures are only logged.
		try {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(103);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tarihbitir.setVisibility(View.GONE);

		// Fills yas with the ages 16 through 65 as strings.
		for (int i = 16; i < 66; i++) {
			yas.add(Integer.toString(i));
		}

		// Calls dh.showAppUpdateNotice only when notifications are disabled and the stored
		// preference does not equal "gostermebirdaha".
		try {
			if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !dh.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha"))
				dh.showAppUpdateNotice();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ekbilgi = findViewById(R.id.ekbilgi);

		cinsiyet = findViewById(R.id.cinsiyet);
		medeni = findViewById(R.id.medeni);
		sehirspinx = findViewById(R.id.sehirspin);

		ucretsizbil = findViewById(R.id.ucretsizbilgi);

		ad = findViewById(R.id.ad);
		dogum = findViewById(R.id.dogum);
		dogumtarihipicker = findViewById(R.id.dogumtarihipicker);

		dogumsaat = findViewById(R.id.dogumsaat);
		dogumdakika = findViewById(R.id.dogumdakika);
		dogumsaattext = findViewById(R.id.dogumsaattext);

		timelayout = findViewById(R.id.zamanlayout);

		// Must run before any coupon handling, because it looks up couponRL, kupon_code_img,
		// couponTxt and creditTxt, which checkCouponCode uses.
		couponLayoutBildir();

		dogumsaat.setMaxValue(24);
		dogumsaat.setMinValue(1);
		dogumsaat.setValue(12);

		dogumdakika.setMaxValue(59);
		dogumdakika.setMinValue(0);

		mdediziekle.add(getResources().getString(R.string.mdd_1));
		mdediziekle.add(getResources().getString(R.string.mdd_2));
		mdediziekle.add(getResources().getString(R.string.mdd_3));
		mdediziekle.add(getResources().getString(R.string.mdd_4));
		mdediziekle.add(getResources().getString(R.string.mdd_5));
		mdediziekle.add(getResources().getString(R.string.mdd_6));
		mdediziekle.add(getResources().getString(R.string.mdd_7));
		mdediziekle.add(getResources().getString(R.string.mdd_8));
		mdediziekle.add(getResources().getString(R.string.mdd_9));

		cinsdediz.add(getResources().getString(R.string.cns_1));
		cinsdediz.add(getResources().getString(R.string.cns_2));
		cinsdediz.add(getResources().getString(R.string.cns_3));

		// Both adapters wrap the same lists that falGonder indexes by selected position, so the
		// labels shown and the values sent always match.
		medeniadaptor = new ArrayAdapter<>(this, R.layout.adapter_spin, R.id.listetext, mdediziekle);
		cinsiyetadaptor = new ArrayAdapter<>(this, R.layout.adapter_spin, R.id.listetext, cinsdediz);

		cards = ArrayAdapter.createFromResource(this, R.array.sehirler, android.R.layout.simple_list_item_1);

		medeni.setAdapter(medeniadaptor);
		cinsiyet.setAdapter(cinsiyetadaptor);

		sehirspinx.setAdapter(cards);

		// On focus, opens a date dialog preset to today minus 18 years; it writes day.month.year
		// with the month shifted from 0-based, e.g. 5 January 1990 becomes "5.1.1990". Losing
		// focus hides the inline picker, the time layout and the done button.
		dogum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Calendar mcurrentDate = Calendar.getInstance();
					int mYeark = mcurrentDate.get(Calendar.YEAR) - 18;
					int mMonth = mcurrentDate.get(Calendar.MONTH);
					int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog mDatePicker = new DatePickerDialog(Ozel_Yildizname.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
							dogum.setText(String.valueOf(selectedday) + "." + String.valueOf(selectedmonth + 1) + "." + String.valueOf(selectedyear));
						}
					}, mYeark, mMonth, mDay);
					mDatePicker.show();
				} else {
					dogumtarihipicker.setVisibility(View.GONE);
					timelayout.setVisibility(View.GONE);
					tarihbitir.setVisibility(View.GONE);
				}
			}
		});

		// On focus, opens a 12-hour-style time dialog preset to now and writes "hour:minute"
		// without zero padding; for example, 9:05 becomes "9:5".
		dogumsaattext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Calendar mcurrentDate = Calendar.getInstance();
					int mHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
					int mMinute = mcurrentDate.get(Calendar.MINUTE);

					TimePickerDialog mTimePicker = new TimePickerDialog(Ozel_Yildizname.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker arg0, int selectedhour, int selectedmin) {
							dogumsaattext.setText(selectedhour + ":" + selectedmin);
						}
					}, mHour, mMinute, false);
					mTimePicker.show();
				}
			}
		});

		// Moves the inline picker back 18 years to month index 1 and day 1, and init then keeps
		// its current values while attaching a listener that mirrors every change into dogum.
		dogumtarihipicker.updateDate(dogumtarihipicker.getYear() - 18, 1, 1);
		dogumtarihipicker.setCalendarViewShown(false);

		dogumtarihipicker.init(dogumtarihipicker.getYear(), dogumtarihipicker.getMonth(), dogumtarihipicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int month, int day) {
				dogum.setText(Integer.toString(day) + "." + Integer.toString(month + 1) + "." + Integer.toString(year));
			}
		});

		// Tries to open the coupon link restricted to the package named here; if no activity
		// resolves, it falls back to any handler for the URL.
		couponLink.setOnClickListener(view -> {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aktifvalx));
			intent.setPackage("com.google.android.youtube");
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Intent intent11 = new Intent(Intent.ACTION_VIEW, Uri.parse(aktifvalx));
				startActivity(intent11);
			}
		});

		tarihbitir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(Ozel_Yildizname.this, Integer.toString(dogumtarihipicker.getMonth()), Toast.LENGTH_LONG).show();
				dogum.setText(Integer.toString(dogumtarihipicker.getDayOfMonth()) + "." + Integer.toString(dogumtarihipicker.getMonth() + 1) + "." + Integer.toString(dogumtarihipicker.getYear()));
				dogumtarihipicker.setVisibility(View.GONE);
				tarihbitir.setVisibility(View.GONE);
			}
		});

		// Both number pickers rebuild dogumsaattext from the current hour and minute values
		// whenever their scroll state changes.
		dogumsaat.setOnScrollListener(new NumberPicker.OnScrollListener() {
			public void onScrollStateChange(NumberPicker picker, int scrollState) {
				dogumsaattext.setText(String.valueOf(dogumsaat.getValue()) + ":" + String.valueOf(dogumdakika.getValue()));
			}
		});
		dogumdakika.setOnScrollListener(new NumberPicker.OnScrollListener() {
			public void onScrollStateChange(NumberPicker picker, int scrollState) {
				dogumsaattext.setText(String.valueOf(dogumsaat.getValue()) + ":" + String.valueOf(dogumdakika.getValue()));
			}
		});

		// Runs asynchronously, so toplam_kredi keeps its default until the response arrives.
		loadCredit("ozelyildiz");

		dmdurumlar.add("ozelyildiz");
		// Publishes this instance through the static field mainActivity.
		mainActivity = this;

		try {
			// A NullPointerException thrown while starting this check is ignored, so onCreate
			// continues.
			new EkstraFalKontrol(this, ucretsizbil).execute("ozelyildiz");
		} catch (NullPointerException ignored) {

		}
		// Updates the send button text when a stored flag for this user and reading type equals
		// "1".
		siparisVerygAcildim(falturu);

		dh.showOnceDialog("ozelyildiztanit", getResources().getString(R.string.oz_yf2), R.drawable.yenimenu_ozelyildiz, 0);

		gonder.setOnClickListener(view -> {
			// Requires a name, birth date and birth time of at least two characters each, plus a
			// city other than the first list entry. Otherwise a prompt is shown and nothing is
			// sent.
			if (ad.getText().toString().length() >= 2 && dogum.getText().toString().length() >= 2 && dogumsaattext.getText().toString().length() >= 2 && sehirspinx.getSelectedItemPosition() != 0) {
				// A visible free-info view takes the free path without a credit check. Otherwise a
				// balance below toplam_kredi opens the store, and a sufficient balance locks the
				// button and sends the request.
				if (ucretsizbil.getVisibility() == View.VISIBLE) {
					ucretsiz_okuma_mi = true;
					falGonder();
				} else {
					if (dh.getCreditCount() < toplam_kredi) {
						dh.openStore("ozelyildiz");
					} else {
						gonder.setText(getResources().getString(R.string.please_wait));
						gonder.setClickable(false);
						falGonder();

					}
				}

			} else {
				dh.showMessage(getResources().getString(R.string.oz_yf1), "Tamam", 2);
			}
		});
	}

	/**
	 * Passes the arguments in the order falgonder.doInBackground reads them: operation, name,
	 * date, gender, marital status, note, time, city. Gender, marital status and city are looked
	 * up by spinner position.
	 */
	public final void falGonder() {
		falgonder falgonder = new falgonder();
		falgonder.execute("yildizfaligonder", ad.getText().toString(), dogum.getText().toString(), cinsdediz.get(cinsiyet.getSelectedItemPosition()).toString(), mdediziekle.get(medeni.getSelectedItemPosition()).toString(), ekbilgi.getText().toString(), dogumsaattext.getText().toString(), seha.get(sehirspinx.getSelectedItemPosition()).toString());
	}

	/**
	 * Asks the server whether this reading type is closed and what it costs. The first object of
	 * the JSON array response supplies kapali and kredi. A kapali of "1" only shows an alert and
	 * does not block sending, and a failed request leaves toplam_kredi unchanged.
	 */
	public void loadCredit(String region) {
		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

		RequestParams requestParams = new RequestParams();
		requestParams.put("kullanici", new UserInfo(this).username);
		requestParams.put("islem", "falacikmi");
		requestParams.put("bolge", region);
		requestParams.put("token", dh.getToken());

		httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responsestring, Object context) {
				try {
					JSONObject object = (JSONObject) new JSONArray(responsestring).get(0);

					if (object.getString("kapali").equals("1")) {
						dh.showAlert(object.getString("mesaj"), "", 2, 0, true);
					}

					// A non-numeric kredi throws NumberFormatException, which this catch does not
					// handle.
					toplam_kredi = Integer.parseInt(object.getString("kredi"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public Object parseResponse(String content, boolean asynchronous) throws Throwable {
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object context) {

			}
		});
	}

	/**
	 * Sends the code to the coupon API. On an accepted response, it hides the coupon area, records
	 * the code, rate and isGeneral value, and lowers toplam_kredi by the truncated discount. For
	 * example, 34 credits at rate 0.25 loses (int) 8.5 = 8, leaving 26.
	 */
	public final void checkCouponCode(final String kod) {
		// The coupon controls are disabled only while kuponKontrol is still false, that is, until
		// the first response has been handled.
		if (!kuponKontrol) {
			kupon_code_img.setClickable(false);
			couponTxt.setClickable(false);
		}

		AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

		RequestParams requestParams = new RequestParams();
		requestParams.put("user", new UserInfo(this).username);
		requestParams.put("token", dh.getToken());
		new EventLogger();
		requestParams.put("type", "ozelyildiz");
		requestParams.put("couponCode", kod);
		new EventLogger();
		requestParams.put("device", "android");

		httpClient.post(MainActivity.API_URL + "/api/couponCode/control", requestParams, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responsestring, Object context) {
				try {
					JSONObject object = new JSONObject(responsestring);

					boolean status = object.getBoolean("status");

					final String message = object.getString("message");

					// A rejected code re-enables the controls so the user can try another. A
					// network failure does the same in onFailure.
					if (status) {
						kupon_kullanildi = 1;
						couponRL.setVisibility(View.GONE);

						kodmetni = kod;

						couponRate = object.getString("couponRate");
						float puan = Float.parseFloat(couponRate);

						generalCoupon = object.getInt("isGeneral");

						creditTxt.setVisibility(View.VISIBLE);

						toplam_kredi -= (int) (toplam_kredi * puan);

						creditTxt.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(toplam_kredi)));
						runOnUiThread(() -> showCouponCodeMessage(message));

					} else {
						dh.showMessage(message, "Tamam", 3);
						kupon_code_img.setClickable(true);
						couponTxt.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set after every parsed or unparsed success response, whether or not the coupon
				// was accepted.
				kuponKontrol = true;
			}

			// Skips the message when the activity is already finishing.
			private void showCouponCodeMessage(String message) {
				if (!isFinishing()) dh.showMessage(message, "Tamam", 1);
			}

			@Override
			public Object parseResponse(String content, boolean asynchronous) throws Throwable {
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object context) {
				kupon_code_img.setClickable(true);
				couponTxt.setClickable(true);
			}
		});
	}

	/**
	 * Looks up the coupon views, and all three of them open the same entry dialog.
	 */
	public final void couponLayoutBildir() {
		couponRL = findViewById(R.id.relative_coupon_code);
		kupon_code_img = findViewById(R.id.coupon_code_img);
		couponTxt = findViewById(R.id.coupon_code_txt_view);
		creditTxt = findViewById(R.id.krediText);

		kupon_code_img.setOnClickListener(view -> kuponGoster());

		couponTxt.setOnClickListener(view -> kuponGoster());

		couponRL.setOnClickListener(view -> kuponGoster());
	}

	/**
	 * Returns 1 and relabels the send button when the preference stored under username plus key
	 * equals "1", otherwise returns 0. resetSaved clears the same key after a successful send.
	 */
	public int siparisVerygAcildim(String key) {
		int durum;
		if (m1.getString(new UserInfo(this).username + key, "").equals("1")) {
			durum = 1;
			gonder.setText(getResources().getString(R.string.oaf_3));
		} else {
			durum = 0;
		}
		return durum;
	}

	/**
	 * Shows a non-cancelable dialog with a code field limited to 20 characters and forced to upper
	 * case. A trimmed code shorter than 6 characters gets a toast and keeps the dialog open.
	 */
	public final void kuponGoster() {
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View alertLayout = inflater1.inflate(R.layout.coupon_layout_alert, null);

		ccodetxt = alertLayout.findViewById(R.id.coupon_code_area_edit_txt);
		Button sendButton = alertLayout.findViewById(R.id.coupon_send_btn);
		TextView header = alertLayout.findViewById(R.id.add_coupon_title);
		TextView description = alertLayout.findViewById(R.id.coupon_desc_txt);

		// The length filter is set first, then copied into a larger array so the upper-case filter
		// is appended instead of replacing it.
		ccodetxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		InputFilter[] fArray = ccodetxt.getFilters();

		// Create a new InputFilter array whose length is one more than fArray
		InputFilter[] fArray2 = new InputFilter[fArray.length + 1];
		// Copy the existing InputFilters to fArray2
		System.arraycopy(fArray, 0, fArray2, 0, fArray.length);

		// Add an AllCaps filter to the last element of fArray2
		fArray2[fArray.length] = new InputFilter.AllCaps();
		ccodetxt.setFilters(fArray2);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(alertLayout);
		final AlertDialog alertDialogxxx = alert.create();
		alertDialogxxx.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);

		alertDialogxxx.setCanceledOnTouchOutside(false);
		alertDialogxxx.show();

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ccodetxt.getText().toString().trim().length() < 6) {
					Toast.makeText(Ozel_Yildizname.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
					return;
				} else if (ccodetxt.getText().toString().trim().length() > 20) {
					Toast.makeText(Ozel_Yildizname.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
					return;
				} else {
					// The untrimmed text is sent, and the dialog closes right after the request is
					// started, before any response.
					String kod = ccodetxt.getText().toString();

					try {
						checkCouponCode(kod);

					} catch (Exception e) {
						e.printStackTrace();
					}

					alertDialogxxx.dismiss();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode != 1001) return;
		String sku;
		String purchaseData;
		try {
			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (resultCode == RESULT_OK) {
				JSONObject jo;
				try {
					jo = new JSONObject(purchaseData);
					sku = jo.getString("productId");
					siparisno = jo.getString("orderId");

					bm.billingHelper.queryInventoryAsync(bm.inventoryListener);
				} catch (JSONException e) {
					dh.showMessage(getResources().getString(R.string.anlik_13), "Tamam", 3);
					e.printStackTrace();
					return;
				}
			} else return;
		} catch (Exception e2) {
			dh.showMessage(getResources().getString(R.string.oz_yf4), "Tamam", 3);
			e2.printStackTrace();
			return;
		}
		try {
			// Only the productId "ozelyildiz" triggers sending the form. The purchase is then
			// applied through the billing manager, and any exception here is swallowed.
			if (sku.equals("ozelyildiz")) {
				falgonder falgonder = new falgonder();
				falgonder.execute("yildizfaligonder", ad.getText().toString(), dogum.getText().toString(), cinsdediz.get(cinsiyet.getSelectedItemPosition()).toString(), mdediziekle.get(medeni.getSelectedItemPosition()).toString(), ekbilgi.getText().toString(), dogumsaattext.getText().toString(), seha.get(sehirspinx.getSelectedItemPosition()).toString());

				bm.applyPurchase(falturu, subscrline);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Value of isGeneral from an accepted coupon, sent as isGeneralCoupon.
	 */
	public int generalCoupon = 0;
	public boolean kuponKontrol = false;

	@Override
	public void onBackPressed() {
		LovelyStandardDialog cek = (LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.ana_mor_acik).setButtonsColorRes(R.color.kirmizi).setIcon(R.drawable.menu_cikis).setTitle(getResources().getString(R.string.cikmak_emin_misiniz)).setCancelable(false);
		cek.setPositiveButton("Evet", v -> geridon()).setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}).show();
	}

	private void geridon() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.kahve__fali, menu);

		MenuItem item = menu.findItem(R.id.magazamenuitem);

		cartIcon = (ImageView) item.getActionView();
		cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
		cartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dh.openStore("ozelyildiz");
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item shows an informational alert and then defers to the default handling.
		if (item.getItemId() == R.id.action_settings) {
			dh.showAlert(getResources().getString(R.string.oz_yf3), "", 1, 0, false);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the form to the send endpoint and returns sonucstring. Slot 0 is veri, where "1" means
	 * success, slot 1 is zaman and slot 2 is mesaj. Slots left null after a failure lead
	 * onPostExecute into its error branch.
	 */
	public class falgonder extends AsyncTask<String, Void, String[]> {

		@Override
		public String[] doInBackground(String... params) {
			StrictMode.setThreadPolicy(psts);
			// A fresh array per run keeps a failed parse from returning the previous run's values.
			sonucstring = new String[3];

			ArrayList<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();

			valuePairs.add(new BasicNameValuePair("islem", params[0]));
			valuePairs.add(new BasicNameValuePair("ad", params[1]));
			valuePairs.add(new BasicNameValuePair("dogum", params[2]));
			valuePairs.add(new BasicNameValuePair("cinsiyet", params[3]));
			valuePairs.add(new BasicNameValuePair("medeni", params[4]));
			valuePairs.add(new BasicNameValuePair("ekbilgi", params[5]));
			valuePairs.add(new BasicNameValuePair("dogumsaat", params[6]));
			valuePairs.add(new BasicNameValuePair("sehir", params[7]));
			// Besides the eight form values, this sends the push token, the current toplam_kredi
			// and the coupon state.
			valuePairs.add(new BasicNameValuePair("pushid", dh.getToken()));
			valuePairs.add(new BasicNameValuePair("kredi", String.valueOf(toplam_kredi)));
			valuePairs.add(new BasicNameValuePair("isCouponUsed", String.valueOf(kupon_kullanildi)));
			valuePairs.add(new BasicNameValuePair("couponCode", kodmetni));
			valuePairs.add(new BasicNameValuePair("couponRate", couponRate));

			new EventLogger();
			valuePairs.add(new BasicNameValuePair("couponType", "ozelyildiz"));
			valuePairs.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(generalCoupon)));

			try {
				// The free path sends the fixed order id "ucretsizfal"; the paid path sends the
				// orderId from the last purchase result.
				if (ucretsiz_okuma_mi) valuePairs.add(new BasicNameValuePair("siparisid", "ucretsizfal"));
				else valuePairs.add(new BasicNameValuePair("siparisid", siparisno));

			} catch (Exception e) {
				e.printStackTrace();
			}

			valuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(Ozel_Yildizname.this).username));

			InputStream is = null;
			String result = null;
			try {
				String postLink = MainActivity.SITE_URL + "/app/ozelyildizgonder2.php";
				URL urlc = new URL(postLink);
				HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlc.openConnection());
				connection.setReadTimeout(AppHelper.connectTimeout);
				connection.setConnectTimeout(AppHelper.readTimeout);
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				OutputStream outputStream = connection.getOutputStream();

				// The form body is written and the response read in ISO-8859-9, so both ends of
				// this request share one encoding.
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"ISO-8859-9"));
				String queryString = AppHelper.buildQuery(valuePairs);

				bufferedWriter.write(queryString);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();
				connection.connect();
				is = connection.getInputStream();
			} catch (Exception e) {
				// A connection failure leaves is null, so the read below throws too and result
				// stays null. The JSON step then hits its NullPointerException catch.
				errorflagx = 1;
			}

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				errorflagx = 1;
			}
			try {
				JSONArray jArray = new JSONArray(result);
				JSONObject json_data = jArray.getJSONObject(0);
				sonucstring[0] = json_data.getString("veri");

				sonucstring[1] = json_data.getString("zaman");
				sonucstring[2] = json_data.getString("mesaj");

			} catch (JSONException | NullPointerException ignored) {
			}

			return sonucstring;
		}

		@Override
		public void onPreExecute() {
			dh.handleProgressDialog(1, getResources().getString(R.string.oz_yf6), true, this, 1);
		}

		@Override
		public void onPostExecute(String[] result) {
			try {
				dh.handleProgressDialog(0, "", true, this, 0);
				if (Integer.parseInt(result[0]) == 1) {
					// zaman equal to "2" selects one text for the success alert, and any other
					// value selects the other.
					String zointi = result[1].equals("2") ? getResources().getString(R.string.oaf_4) : getResources().getString(R.string.oaf_5);

					dh.showAlert(String.format(getResources().getString(R.string.oz_yf5), zointi), "", 1, 0, true);

					resetSaved(falturu);

					// Credits are deducted locally only for paid requests, using the cost after
					// any coupon. For example, a balance of 50 with a cost of 26 becomes 24.
					if (!ucretsiz_okuma_mi) dh.setCredits(dh.getCreditCount() - toplam_kredi);
					ucretsiz_okuma_mi = false;

					// Starts the notification service with neresi set to "sonucsayi".
					Intent intent = new Intent(Ozel_Yildizname.this, OzelYildizBildirimServis.class);
					intent.putExtra("neresi", "sonucsayi");
					startService(intent);
				} else {
					gonder.setText(getResources().getString(R.string.oaf_7));
					gonder.setClickable(true);
					dh.showMessageFinish(result[2], "Tamam", 3);
				}
			} catch (Exception e) {
				errorflagx = 1;
			}
			if (errorflagx == 1) {
				dh.showMessage(getResources().getString(R.string.ask_8), "Tamam", 3);
				errorflagx = 0;
			}
		}

	}

	/**
	 * Clears the per-user flag that siparisVerygAcildim checks by storing an empty string under
	 * username plus key.
	 */
	public final void resetSaved(String key) {
		String status = m1.getString(new UserInfo(this).username + key, "");

		SharedPreferences.Editor edit = m1.edit();
		edit.putString(new UserInfo(this).username + key, "");
		edit.apply();
	}

	public ArrayList<String> statusy = new ArrayList<String>();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the older endpoint whether this reading type is closed. It reads the response as UTF-8
	 * and appends kapali, neden and zaman to statusy, whose entries 0 to 2 onPostExecute then
	 * reads.
	 */
	public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		public void onPreExecute() {

		}

		@Override
		public ArrayList<String> doInBackground(String... params) {

			StrictMode.setThreadPolicy(psts);

			try {
				ArrayList<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
				valuePairs.add(new BasicNameValuePair("islem", "yildizfaliacikmi"));

				InputStream is = null;
				String result = null;
				try {
					URL urla = new URL(MainActivity.SITE_URL + "/app/ozelyildizgonder.php");
					HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urla.openConnection());
					conn.setReadTimeout(AppHelper.connectTimeout);
					conn.setConnectTimeout(AppHelper.readTimeout);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
					String queryString = AppHelper.buildQuery(valuePairs);
					writer.write(queryString);
					writer.flush();
					writer.close();
					os.close();
					conn.connect();
					InputStream in = (InputStream) conn.getInputStream();
					is = in;

				} catch (Exception e) {
					errorflagx = 1;
				}

				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) {
					errorflagx = 1;
				}
				try {
					JSONArray jArray = new JSONArray(result);
					JSONObject json_data = jArray.getJSONObject(0);

					statusy.add(json_data.getString("kapali"));
					statusy.add(json_data.getString("neden"));
					statusy.add(json_data.getString("zaman"));
				} catch (JSONException ignored) {
				}

			} catch (Exception e) {
				errorflagx = 1;
			}
			return statusy;
		}

		@Override
		public void onPostExecute(final ArrayList<String> result) {

			try {
				// When closed, it shows the wait time and reason through dh.showMessageFinish. An
				// empty list throws IndexOutOfBoundsException, which is caught and turned into the
				// generic error message.
				if (result.get(0).toString().equals("1")) {
					dh.showMessageFinish(result.get(2).toString() + " sonra g\u00f6nderebilirsiniz. Nedeni : \n " + result.get(1).toString(), "", 2);
				}

			} catch (Exception e) {
				errorflagx = 1;
			}

			if (errorflagx == 1) {
				dh.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
				errorflagx = 0;
			}

		}
	}
}
