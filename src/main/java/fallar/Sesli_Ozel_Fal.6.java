package fallar;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.esafirm.imagepicker.model.Image;
import com.pritera.deryaabla.MainActivity;
import com.squareup.picasso.Picasso;
import com.twilio.voice.Call;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.Voice;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import tvo.webrtc.voiceengine.WebRtcAudioUtils;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.ImageSelection;
import unnamed.PhotoLoader;
import unnamed.UserInfo;

public class Sesli_Ozel_Fal extends AppCompatActivity {
    public static String selectedFortuneTellerNick = "";
    public static String fortuneId = "";
    public PowerManager powerManager;
    public PhotoLoader photoLoader;
    public RelativeLayout stepLayout1;
    public int fortuneTellerCredit;
    public ImageView photo1;
    public RelativeLayout stepLayout2;
    public ImageView photo2;
    public RelativeLayout stepLayout3;
    public ImageView photo3;
    public ImageView photo4;
    public ImageView fortuneTellerImage;
    public ImageView previewPhoto1;
    public ImageView previewPhoto2;
    public BillingHelper billingHelper;
    public ImageView previewPhoto3;
    public Button sendButton;
    public ImageView previewPhoto4;
    public Button chooseFortuneTellerButton;
    public ImageView previewFortuneTellerImage;
    public TextView previewNickText;
    public TextView previewCreditText;
    public ImageView iconImage;
    public TextView nickText;
    public TextView creditText;
    public Uri cameraImageUri;
    public String readyPhoto1;
    public String readyPhoto2;
    public String readyPhoto3;
    public String readyPlate;
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;
    public Call activeCall;
    public ConnectionChecker connectionChecker;
    public AppHelper appHelper;
    public String accessToken;
    public LayoutInflater layoutInflater;
    public int usingReadyPhotos = 0;
    public String fortuneTellerName = "";
    public String fortuneTellerImageUrl = "";
    public int photoCount = 0;
    public String productId = "sesli_fal";
    public String orderId = "";
    public Call.Listener callListener = createCallListener();
    public boolean isCalling = false;
    public String fortuneTellerUsername = "";
    public String fortuneTellerNick = "";
    public boolean callFinished = false;
    public HashMap<String, String> callParams;
    public String busyState;

    // True while the app process is at least in the started state
    public final boolean isAppInForeground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public final void startCall(String to) {
        callParams.put("to", to);
        callParams.put("caller", new UserInfo(this).username);
        callParams.put("id", fortuneId);
        if (!appHelper.getPrefOrEmpty("uyefalisim").equals("")) {
            callParams.put("isim", appHelper.getPrefOrEmpty("uyefalisim"));
        } else {
            callParams.put("isim", new UserInfo(this).username);
        }
        ConnectOptions options = new ConnectOptions.Builder(accessToken).params(callParams).build();
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        activeCall = Voice.connect(this, options, callListener);
    }

    public void takePhoto(int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        intent.putExtra("output", Uri.fromFile(file));
        cameraImageUri = Uri.fromFile(file);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Four photos picked at once from the image picker
        if (requestCode == 999) {
            List<Image> list = ImageSelection.getImages(intent);
            if (list != null) {
                if (list.size() == 4) {
                    try {
                        photo1.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(0).d()))), 250, 250));
                        photo2.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(1).d()))), 250, 250));
                        photo3.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(2).d()))), 250, 250));
                        photo4.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(3).d()))), 250, 250));
                        previewPhoto1.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(0).d()))), 250, 250));
                        previewPhoto2.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(1).d()))), 250, 250));
                        previewPhoto3.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(2).d()))), 250, 250));
                        previewPhoto4.setImageBitmap(scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(3).d()))), 250, 250));
                        bitmap1 = scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(0).d()))), 250, 250);
                        bitmap2 = scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(1).d()))), 250, 250);
                        bitmap3 = scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(2).d()))), 250, 250);
                        bitmap4 = scaleBitmap(loadBitmap(Uri.fromFile(new File(list.get(3).d()))), 250, 250);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                    photoCount = 4;
                } else {
                    Toast.makeText(this, getResources().getString(com.pritera.deryaabla.R.string.seslif_46), 1).show();
                }
            } else if (resultCode == -1) {
                Toast.makeText(this,
                        getResources().getString(com.pritera.deryaabla.R.string.error_occurence_please_try_again), 1)
                        .show();
            }
        }
        handled: {
            if (requestCode != 500) {
                // In-app purchase result
                if (requestCode == 1001) {
                    if (resultCode == -1) {
                        intent.getIntExtra("RESPONSE_CODE", 0);
                        String stringExtra = intent.getStringExtra("INAPP_PURCHASE_DATA");
                        intent.getStringExtra("INAPP_DATA_SIGNATURE");
                        String string;
                        try {
                            JSONObject object = new JSONObject(stringExtra);
                            string = object.getString("productId");
                            orderId = object.getString("orderId");
                            BillingHelper helper = billingHelper;
                            helper.billing.consume(helper.purchase);
                        } catch (JSONException e) {
                            appHelper.showMessage(getResources().getString(com.pritera.deryaabla.R.string.anlik_13), "Tamam", 3);
                            e.printStackTrace();
                            break handled;
                        }
                        try {
                            if (string.equals(productId)) {
                                onPurchaseCompleted(string);
                                sendButton.setClickable(true);
                            }
                        } catch (Exception e) {}
                    } else {
                        sendButton.setText(getResources().getString(com.pritera.deryaabla.R.string.seslif_32));
                        sendButton.setClickable(true);
                    }
                }
            } else if (resultCode == -1) {
                // A fortune teller was chosen
                chooseFortuneTellerButton.setVisibility(8);
                fortuneTellerNick = selectedFortuneTellerNick = intent.getStringExtra("rumuz");
                this.fortuneTellerUsername = intent.getStringExtra("falciusername");
                fortuneTellerImageUrl = intent.getStringExtra("resim");
                fortuneTellerName = intent.getStringExtra("falci");
                fortuneTellerImage.setVisibility(0);
                nickText.setVisibility(0);
                creditText.setVisibility(0);
                nickText.setText(intent.getStringExtra("rumuz"));
                previewNickText.setText(intent.getStringExtra("rumuz"));
                fortuneTellerCredit = Integer.parseInt(intent.getStringExtra("kredi"));
                creditText.setText(String.valueOf(fortuneTellerCredit) + " Kredi");
                previewCreditText.setText(String.valueOf(fortuneTellerCredit) + " Kredi");
                busyState = intent.getStringExtra("mesgulolduguhalde");
                Picasso.get().load(intent.getStringExtra("resim")).into(fortuneTellerImage);
                Picasso.get().load(intent.getStringExtra("resim")).into(previewFortuneTellerImage);
                photoLoader.showStep(1, stepLayout1, stepLayout2, stepLayout3, sendButton);
                if (!busyState.equals("1")) {
                    onFortuneTellerSelected(fortuneTellerName);
                }
            } else if (resultCode == 0) {
                appHelper.showMessage(getResources().getString(com.pritera.deryaabla.R.string.o_kf_7), "", 2);
            }
        }
        if (resultCode == -1) {
            if (requestCode != 2) {
                if (requestCode != 100) {
                    if (requestCode != 200) {
                        if (requestCode != 300) {
                            if (requestCode != 400) {
                                if (requestCode != 600) {
                                    if (requestCode != 700) {
                                        if (requestCode != 800) {
                                            if (requestCode != 900) {
                                                if (requestCode == 2000) {
                                                    byte[] byteArrayExtra = intent.getByteArrayExtra("BMP");
                                                    bitmap1 = BitmapFactory.decodeByteArray(byteArrayExtra, 0,
                                                            byteArrayExtra.length);
                                                    byte[] byteArrayExtra1 = intent.getByteArrayExtra("BMP2");
                                                    bitmap2 = BitmapFactory.decodeByteArray(byteArrayExtra1, 0,
                                                            byteArrayExtra1.length);
                                                    byte[] byteArrayExtra2 = intent.getByteArrayExtra("BMP3");
                                                    bitmap3 = BitmapFactory.decodeByteArray(byteArrayExtra2, 0,
                                                            byteArrayExtra2.length);
                                                    byte[] byteArrayExtra3 = intent.getByteArrayExtra("BMP4");
                                                    bitmap4 = BitmapFactory.decodeByteArray(byteArrayExtra3, 0,
                                                            byteArrayExtra3.length);
                                                    photo1.setImageBitmap(rotateBitmap(bitmap1, 90.0F));
                                                    photo2.setImageBitmap(rotateBitmap(bitmap2, 90.0F));
                                                    photo3.setImageBitmap(rotateBitmap(bitmap3, 90.0F));
                                                    photo4.setImageBitmap(rotateBitmap(bitmap4, 90.0F));
                                                    previewPhoto1.setImageBitmap(rotateBitmap(bitmap1, 90.0F));
                                                    previewPhoto2.setImageBitmap(rotateBitmap(bitmap2, 90.0F));
                                                    previewPhoto3.setImageBitmap(rotateBitmap(bitmap3, 90.0F));
                                                    previewPhoto4.setImageBitmap(rotateBitmap(bitmap4, 90.0F));
                                                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                                    photoCount = 4;
                                                }
                                            } else {
                                                // Fourth photo picked from the gallery
                                                usingReadyPhotos = 0;
                                                Uri data = intent.getData();
                                                String[] projection = {"_data"};
                                                Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                                cursor.moveToFirst();
                                                String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                                cursor.close();
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inSampleSize = 15;
                                                Bitmap bitmap = bitmap4 = BitmapFactory.decodeFile(string, options);
                                                photo4.setImageBitmap(bitmap);
                                                previewPhoto4.setImageBitmap(bitmap4);
                                                photo4.getLayoutParams().width = appHelper.convertDpToPx(50);
                                                photo4.getLayoutParams().height = appHelper.convertDpToPx(50);
                                                sendButton.setTag("falresimdolu");
                                                photoCount++;
                                                photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                                photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                            }
                                        } else {
                                            // Third photo picked from the gallery
                                            usingReadyPhotos = 0;
                                            Uri data = intent.getData();
                                            String[] projection = {"_data"};
                                            Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                            cursor.moveToFirst();
                                            String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                            cursor.close();
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 15;
                                            Bitmap bitmap = bitmap3 = BitmapFactory.decodeFile(string, options);
                                            photo3.setImageBitmap(bitmap);
                                            previewPhoto3.setImageBitmap(bitmap3);
                                            photo3.getLayoutParams().width = appHelper.convertDpToPx(50);
                                            photo3.getLayoutParams().height = appHelper.convertDpToPx(50);
                                            sendButton.setTag("falresimdolu");
                                            photoCount++;
                                            photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                            photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                        }
                                    } else {
                                        // Second photo picked from the gallery
                                        usingReadyPhotos = 0;
                                        Uri data = intent.getData();
                                        String[] projection = {"_data"};
                                        Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                        cursor.moveToFirst();
                                        String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                        cursor.close();
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 15;
                                        Bitmap bitmap = bitmap2 = BitmapFactory.decodeFile(string, options);
                                        photo2.setImageBitmap(bitmap);
                                        previewPhoto2.setImageBitmap(bitmap2);
                                        photo2.getLayoutParams().width = appHelper.convertDpToPx(50);
                                        photo2.getLayoutParams().height = appHelper.convertDpToPx(50);
                                        sendButton.setTag("falresimdolu");
                                        photoCount++;
                                        photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                        photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                    }
                                } else {
                                    // First photo picked from the gallery
                                    usingReadyPhotos = 0;
                                    Uri data = intent.getData();
                                    String[] projection = {"_data"};
                                    Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                                    cursor.moveToFirst();
                                    String string = cursor.getString(cursor.getColumnIndex(projection[0]));
                                    cursor.close();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 15;
                                    Bitmap bitmap = bitmap1 = BitmapFactory.decodeFile(string, options);
                                    photo1.setImageBitmap(bitmap);
                                    previewPhoto1.setImageBitmap(bitmap1);
                                    photo1.getLayoutParams().width = appHelper.convertDpToPx(50);
                                    photo1.getLayoutParams().height = appHelper.convertDpToPx(50);
                                    sendButton.setTag("falresimdolu");
                                    photoCount++;
                                    photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                                    photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
                                }
                            } else {
                                // Fourth photo taken with the camera
                                usingReadyPhotos = 0;
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inSampleSize = 15;
                                    Bitmap bitmap = bitmap4 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                                    photo4.setImageBitmap(bitmap);
                                    photo4.getLayoutParams().width = appHelper.convertDpToPx(50);
                                    photo4.getLayoutParams().height = appHelper.convertDpToPx(50);
                                } catch (Exception e) {}
                                photoCount++;
                                photo4.setImageBitmap(bitmap4);
                            }
                        } else {
                            // Third photo taken with the camera
                            usingReadyPhotos = 0;
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 15;
                                Bitmap bitmap = bitmap3 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                                photo3.setImageBitmap(bitmap);
                                photo3.getLayoutParams().width = appHelper.convertDpToPx(50);
                                photo3.getLayoutParams().height = appHelper.convertDpToPx(50);
                            } catch (Exception e) {}
                            photoCount++;
                            photo3.setImageBitmap(bitmap3);
                        }
                    } else {
                        // Second photo taken with the camera
                        usingReadyPhotos = 0;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 15;
                            Bitmap bitmap = bitmap2 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                            photo2.setImageBitmap(bitmap);
                            photo2.getLayoutParams().width = appHelper.convertDpToPx(50);
                            photo2.getLayoutParams().height = appHelper.convertDpToPx(50);
                        } catch (Exception e) {}
                        photoCount++;
                        photo2.setImageBitmap(bitmap2);
                    }
                } else {
                    // First photo taken with the camera
                    usingReadyPhotos = 0;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 15;
                        Bitmap bitmap = bitmap1 = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
                        photo1.setImageBitmap(bitmap);
                        previewPhoto1.setImageBitmap(bitmap1);
                        sendButton.setTag("falresimdolu");
                        photo1.getLayoutParams().width = appHelper.convertDpToPx(50);
                        photo1.getLayoutParams().height = appHelper.convertDpToPx(50);
                    } catch (Exception e) {}
                    photoCount++;
                }
            } else {
                // Ready-made photos chosen from the server
                appHelper = new AppHelper(this);
                usingReadyPhotos = 1;
                photoCount = 4;
                photo1.setClickable(false);
                photo2.setClickable(false);
                photo3.setClickable(false);
                photo4.setClickable(false);
                readyPhoto1 = intent.getStringExtra("foto1");
                readyPhoto2 = intent.getStringExtra("foto2");
                readyPhoto3 = intent.getStringExtra("foto3");
                readyPlate = intent.getStringExtra("tabak");
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto1"))
                        .into(photo1);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto2"))
                        .into(photo2);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto3"))
                        .into(photo3);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/tabak/" + intent.getStringExtra("tabak"))
                        .into(photo4);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto1"))
                        .into(previewPhoto1);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto2"))
                        .into(previewPhoto2);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/" + intent.getStringExtra("foto3"))
                        .into(previewPhoto3);
                Picasso.get().load(MainActivity.baseUrl + "/resimler/hazirresimler/tabak/" + intent.getStringExtra("tabak"))
                        .into(previewPhoto4);
                photoLoader.refreshPhotos(this, photo1, photo2, photo3, photo4);
                photoLoader.refreshPhotos(this, previewPhoto1, previewPhoto2, previewPhoto3, previewPhoto4);
            }
        }
    }

    @Override
    public void onBackPressed() {
        String string = getResources().getString(com.pritera.deryaabla.R.string.cikmak_emin_misiniz);
        boolean callConnected = false;
        try {
            if (activeCall.getState() == Call.State.CONNECTED) {
                callConnected = true;
                string = getResources().getString(com.pritera.deryaabla.R.string.seslif_35);
            } else {
                callConnected = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean endCallOnExit = callConnected;
        ((LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .p(com.pritera.deryaabla.R.color.ana_mor_acik).v(com.pritera.deryaabla.R.color.kirmizi)
                .i(com.pritera.deryaabla.R.drawable.menu_cikis).n(string).h(false))
                .y("Evet", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sesli_Ozel_Fal.this.finish();
                if (endCallOnExit) {
                    Sesli_Ozel_Fal.endCall(Sesli_Ozel_Fal.this);
                }
            }
        }).w(getResources().getString(com.pritera.deryaabla.R.string.no_string), new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        }).s();
    }
}
