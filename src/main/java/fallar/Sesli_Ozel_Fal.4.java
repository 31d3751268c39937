package fallar;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;
import com.twilio.voice.Call;
import com.twilio.voice.CallInvite;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.EventLogger;
import unnamed.GiftBalloonHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class Sesli_Ozel_Fal extends AppCompatActivity {
    public static String nickname = "";
    public NotificationManager notificationManager;
    public ArrayAdapter<String> itemsAdapter;
    public LinearLayout contentLayout;
    public RelativeLayout giftCreditLayout;
    public RelativeLayout callLayout;
    public CheckBox infoCheckBox;
    public ImageView avatarView;
    public CheckBox dontSaveCheckBox;
    public TextView elapsedText;
    public TextView giftDescriptionText;
    public TextView callStateText;
    public MediaPlayer mediaPlayer;
    public int creditAmount;
    public ImageView imageView1;
    public RelativeLayout infoLayout;
    public ProgressDialog progressDialog;
    public ImageView imageView2;
    public TextView infoText;
    public ImageView imageView3;
    public ImageView iconView1;
    public ImageView iconView2;
    public Button submitButton;
    public ImageView successImage;
    public String greeting;
    public TextView detailText;
    public String authCode;
    public TextView freeFortuneText;
    public TextView creditText2;
    public TextView sentInfoText;
    public EditText intent;
    public String photo1;
    public String photo2;
    public TextView statusText;
    public String photo3;
    public String photo4;
    public RelativeLayout callLayout2;
    public Bitmap photoBitmap;
    public ImageView closeButtonView;
    public Bitmap bitmap2;
    public TextView couponSubmitButton;
    public Bitmap bitmap3;
    public CallReceiver callReceiver;
    public Bitmap bitmap4;
    public CallInvite incomingInvite;
    public AppHelper apiClient;
    public LayoutInflater layoutInflater;
    public AudioManager myAudioManager;
    public int pickState = 0;
    public String fortuneTeller = "";
    public String faceImage = "";
    public int state = 0;
    public String actionName = "sesli_fal";
    public ArrayList<String> items = new ArrayList<>();
    public String orderId = "";
    public boolean callActive = false;
    public Call.Listener callListener = createCallListener();
    public String callbackId = "";
    public boolean skipCreditDeduction = false;
    public boolean fortuneSent = false;
    public String pendingToken = "";
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public int generalCoupon = 0;
    public int attemptCount = 0;
    public String couponCode2 = "";
    public String balance = "0.0";
    public boolean couponChecked = false;
    public View.OnClickListener clickListener;
    public boolean callPending;
    public String busyPreference;
    public String responseMessage;

    public class CallReceiver extends BroadcastReceiver {
        public CallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
                Sesli_Ozel_Fal.handleCallIntent(Sesli_Ozel_Fal.this, intent);
                try {
                    context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Sesli_Ozel_Fal.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    public void notifyFortuneTeller(String falciKisi) {
        String kullanici = new UserInfo(this).username;
        String deviceModel = getDeviceName();
        try {
            this.authCode = String.valueOf(getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.apiBaseUrl
                            + "/api/noti/seslifal").openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("kullanici", kullanici);
                    jsonParam.put("falci_kisi", falciKisi);
                    jsonParam.put("device_model", deviceModel);
                    jsonParam.put("cihaz", "0");
                    jsonParam.put("token", Sesli_Ozel_Fal.this.greeting);
                    jsonParam.put("version_code", Sesli_Ozel_Fal.getAuthCode(Sesli_Ozel_Fal.this));
                    DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                    os.writeBytes(jsonParam.toString());
                    os.flush();
                    os.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void submit() {
        StrictMode.setThreadPolicy(threadPolicy);
        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("islem", "falgonderdo"));
        if (freeFortuneText.getVisibility() == View.VISIBLE) {
            params.add(new BasicNameValuePair("sipid", "ucretsizfal"));
        } else {
            params.add(new BasicNameValuePair("sipid", orderId));
        }
        if (pickState == 1) {
            params.add(new BasicNameValuePair("foto1", photo1));
            params.add(new BasicNameValuePair("foto2", photo2));
            params.add(new BasicNameValuePair("foto3", photo3));
            params.add(new BasicNameValuePair("foto4", photo4));
            params.add(new BasicNameValuePair("hazir", String.valueOf(pickState)));
        } else {
            ByteArrayOutputStream byteStream1 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream2 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream3 = new ByteArrayOutputStream();
            ByteArrayOutputStream byteStream4 = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteStream1);
            bitmap2.compress(Bitmap.CompressFormat.PNG, 90, byteStream2);
            bitmap3.compress(Bitmap.CompressFormat.PNG, 90, byteStream3);
            bitmap4.compress(Bitmap.CompressFormat.PNG, 90, byteStream4);
            byte[] bytes1 = byteStream1.toByteArray();
            byte[] bytes2 = byteStream2.toByteArray();
            byte[] bytes3 = byteStream3.toByteArray();
            byte[] bytes4 = byteStream4.toByteArray();
            // Get the base 64 strings
            String encoded1 = Base64.encodeToString(bytes1, Base64.DEFAULT);
            String encoded2 = Base64.encodeToString(bytes2, Base64.DEFAULT);
            String encoded3 = Base64.encodeToString(bytes3, Base64.DEFAULT);
            String encoded4 = Base64.encodeToString(bytes4, Base64.DEFAULT);
            params.add(new BasicNameValuePair("foto1", encoded1));
            params.add(new BasicNameValuePair("foto2", encoded2));
            params.add(new BasicNameValuePair("foto3", encoded3));
            params.add(new BasicNameValuePair("foto4", encoded4));
        }
        params.add(new BasicNameValuePair("kullanici", new UserInfo(this).username));
        params.add(new BasicNameValuePair("bilgiler", detailText.getText().toString()));
        params.add(new BasicNameValuePair("niyet", intent.getText().toString()));
        params.add(new BasicNameValuePair("falci", fortuneTeller));
        params.add(new BasicNameValuePair("rumuz", nickname));
        params.add(new BasicNameValuePair("ffoto", faceImage));
        params.add(new BasicNameValuePair("pushid", apiClient.getFcmToken(Sesli_Ozel_Fal.this)));
        params.add(new BasicNameValuePair("sesli", "1"));
        params.add(new BasicNameValuePair("mesgulolduguhalde", busyPreference));
        params.add(new BasicNameValuePair("kredimiktari", String.valueOf(creditAmount)));
        params.add(new BasicNameValuePair("isCouponUsed", String.valueOf(attemptCount)));
        params.add(new BasicNameValuePair("couponCode", couponCode2));
        params.add(new BasicNameValuePair("couponRate", balance));
        new EventLogger();
        params.add(new BasicNameValuePair("couponType", "seslifal"));
        params.add(new BasicNameValuePair("isGeneralCoupon", String.valueOf(this.generalCoupon)));
        try {
            String versionCode = String.valueOf(getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            params.add(new BasicNameValuePair("version_code", versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (dontSaveCheckBox.isChecked()) {
            apiClient.putStringPref("info_save", "dont_save");
            apiClient.putStringPref(AppHelper.checkboxTrueValue, "selected");
        } else {
            apiClient.putStringPref("info_save", "");
            apiClient.putStringPref(AppHelper.checkboxTrueValue, "");
        }
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(MainActivity.siteBaseUrl
                            + "/app/ozelfalgonder4.php").openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(params));
                    writer.flush();
                    writer.close();
                    outputStream.close();
                    connection.connect();
                    String response = AppHelper.readResponse(connection);
                    Sesli_Ozel_Fal.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper helper = new AppHelper(Sesli_Ozel_Fal.this);
                            try {
                                if (Sesli_Ozel_Fal.this.progressDialog.isShowing()) {
                                    Sesli_Ozel_Fal.this.progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response.length() > 0) {
                                // The first character is the result code, the rest is the message
                                String resultCode = response.substring(0, 1);
                                Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                                fal.responseMessage = response.substring(1, response.length());
                                if (resultCode.equals("1")) {
                                    String body = response.substring(1, response.length());
                                    Sesli_Ozel_Fal.setCallerId(body.split("-")[1]);
                                    Sesli_Ozel_Fal.registerFortune(fal, fal.actionName);
                                    fal.fortuneSent = true;
                                    if (!fal.skipCreditDeduction) {
                                        AppHelper client = fal.apiClient;
                                        client.setCredits(client.getCreditCount() - Sesli_Ozel_Fal.getSelectedSlot(Sesli_Ozel_Fal.this));
                                    }
                                    fal.skipCreditDeduction = false;
                                    fal.responseMessage = body.split("-")[0];
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 1, 0, false);
                                    YoYo.with(Techniques.SlideOutUp).duration(3000L).playOn(Sesli_Ozel_Fal.this.contentLayout);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(false);
                                    Sesli_Ozel_Fal.this.successImage.setVisibility(View.VISIBLE);
                                    fal.statusText.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_49));
                                    Sesli_Ozel_Fal.this.sentInfoText.setVisibility(View.VISIBLE);
                                    Sesli_Ozel_Fal.updateAfterSend(Sesli_Ozel_Fal.this);
                                    Sesli_Ozel_Fal.notifyAfterSend(Sesli_Ozel_Fal.this);
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "gonder");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (resultCode.equals("4")) {
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 2, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "yorumcumesgul");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                        Sesli_Ozel_Fal.this.sendFortuneAction("falcimesgul");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (resultCode.equals("6")) {
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 2, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "krediyeterlidegil");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    helper.showAlert(Sesli_Ozel_Fal.this.responseMessage, "", 3, 0, false);
                                    Sesli_Ozel_Fal.this.submitButton.setClickable(true);
                                    fal.submitButton.setText(fal.getResources()
                                            .getString(com.pritera.deryaabla.R.string.seslif_32));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kullanici", new UserInfo(Sesli_Ozel_Fal.this).username);
                                        bundle.putString("bilgi", "gonderhata");
                                        FirebaseAnalytics.getInstance(Sesli_Ozel_Fal.this).logEvent("SesliKahveFali", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Sesli_Ozel_Fal.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Sesli_Ozel_Fal.this, "ERROR " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    System.out.println("Error in http connection " + e.toString());
                }
            }
        };
        new Thread(sendTask).start();
    }

    public final void setupViews() {
        GiftBalloonHelper.bind(this, callLayout, giftCreditLayout, avatarView, elapsedText, giftDescriptionText, callStateText);
    }

    public void pickImage(int code) {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                code);
    }

    public final void showConfirmDialog(boolean forAnyone) {
        String sKisi = forAnyone ? "Sizi arayan \u00fcye ile" : "Yorumcu";
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColor(getResources().getColor(com.pritera.deryaabla.R.color.ana_mor_acik))
                .setIcon(com.pritera.deryaabla.R.drawable.cevapla)
                .setTitle(getResources().getString(com.pritera.deryaabla.R.string.seslif_19))
                .setMessage(String.format(getResources().getString(com.pritera.deryaabla.R.string.seslif_20), sKisi))
                .setPositiveButton(getResources().getString(com.pritera.deryaabla.R.string.seslif_21), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sesli_Ozel_Fal.this.requestPermission(156);
                    }
                })
                .setNegativeButton(getResources().getString(com.pritera.deryaabla.R.string.no_string), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                        fal.apiClient.showAlert(fal.getResources().getString(com.pritera.deryaabla.R.string.seslif_22), "", 2, 0, false);
                    }
                }).show();
    }

    public final void checkCoupon(String couponCode) {
        if (!couponChecked) {
            closeButtonView.setClickable(false);
            couponSubmitButton.setClickable(false);
        }
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user", new UserInfo(this).username);
        requestParams.put("token", apiClient.getFcmToken(Sesli_Ozel_Fal.this));
        new EventLogger();
        requestParams.put("type", "seslifal");
        requestParams.put("couponCode", couponCode);
        new EventLogger();
        requestParams.put("device", "android");
        httpClient.post(MainActivity.apiBaseUrl + "/api/couponCode/control", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            private void showCouponMessage(String message) {
                if (!Sesli_Ozel_Fal.this.isFinishing()) {
                    Sesli_Ozel_Fal.this.apiClient.showMessage(message, "Tamam", 1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String body, Object response) {
                Sesli_Ozel_Fal.this.closeButtonView.setClickable(true);
                Sesli_Ozel_Fal.this.couponSubmitButton.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String body, Object response) {
                try {
                    JSONObject jObject = new JSONObject(body);
                    boolean status = jObject.getBoolean("status");
                    String message = jObject.getString("message");
                    if (status) {
                        // The coupon is valid: apply its rate to the price
                        Sesli_Ozel_Fal fal = Sesli_Ozel_Fal.this;
                        fal.attemptCount = 1;
                        fal.callLayout2.setVisibility(View.GONE);
                        fal.couponCode2 = couponCode;
                        fal.balance = jObject.getString("couponRate");
                        float couponRate = Float.parseFloat(fal.balance);
                        fal.generalCoupon = jObject.getInt("isGeneral");
                        Sesli_Ozel_Fal.setSelectedSlot(fal,
                                Sesli_Ozel_Fal.getSelectedSlot(fal) - (int) (Sesli_Ozel_Fal.getSelectedSlot(fal) * couponRate));
                        fal.creditText2.setText(String.valueOf(Sesli_Ozel_Fal.getSelectedSlot(fal)) + " Kredi");
                        fal.runOnUiThread(() -> showCouponMessage(message));
                    } else {
                        Sesli_Ozel_Fal.this.apiClient.showMessage(message, "Tamam", 3);
                        Sesli_Ozel_Fal.this.closeButtonView.setClickable(true);
                        Sesli_Ozel_Fal.this.couponSubmitButton.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Sesli_Ozel_Fal.this.couponChecked = true;
            }

            @Override
            public Object parseResponse(String body, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
