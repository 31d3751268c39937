package fallar;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.Voice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.ActivityCompat;
import unnamed.ResultLauncher;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;

public class Sesli_Ozel_Fal extends AppCompatActivity
{
    private static final int REQUEST_IMAGE = 154;
    private static final int REQUEST_IMAGE_CAMERA = 155;
    private static final int REQUEST_PERMISSION_MICROPHONE_CODE=156;
    private static final int SAVE_REQUEST_PERMISSION_EXTERNAL_CODE=159;
    public CheckBox checkBox;
    public ImageView backgroundImage;
    public ImageView previewImage;
    public RelativeLayout rootLayout;
    public EditText couponField;
    public TextView messageText;
    public Button submitButton;
    public String cardSubtitle, greeting;
    public Bitmap bitmap2;
    public Bitmap photoBitmap;
    public MediaPlayer mediaPlayer2;
    public TextView askButton;
    public TextView creditText,creditText2;
    public TextView infoText;
    public TextView statusText;

    public ConnectionChecker accountState;

    public int errorFlag = 0;
    public ArrayList<String> photoList = new ArrayList<String>();

    public ProgressDialog progressDialog;

    public AppHelper apiClient;

    public CallReceiver callReceiver;

    public RegistrationListener registrationListener = registrationListener();
    public boolean receiverRegistered = false;

    public ImageView basketIcon;
    public boolean isBusy;

    public String accessToken;

    public String callState = "";
    public boolean callActive;

    public View.OnClickListener clickListener;

    public BluetoothProfile.ServiceListener bluetoothListener;

    /**
     * Receives the call broadcasts registered in registerCallReceiver; only the incoming and
     * cancel call actions are acted on, and the FCM token action in the filter reaches this
     * receiver but is ignored here.
     */
    public class CallReceiver extends BroadcastReceiver
    {
        public CallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL")) {
                    handleCallIntent(Sesli_Ozel_Fal.this,intent);
                    try
                    {
                        // Closing system dialogs can throw on newer platforms, so a failure is
                        // only logged and the fullscreen flag below is still applied.
                        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    }
                    catch(Exception ex){ex.printStackTrace();}

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        }
    }

    public ResultLauncher<Intent> imagePickerLauncher;

    /**
     * Fetches the current FCM token and registers it with Voice; on failure nothing is registered
     * and the submit button stays as it was, since only onRegistered changes it.
     */
    public final void registerFcmToken()
    {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(@NonNull Task<String> task)
            {
                if (task.isSuccessful())
                {
                    fcmToken = task.getResult();
                    Voice.register(getAccessToken(Sesli_Ozel_Fal.this),Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
                }

            }
        });
    }

    /**
     * Permits everything, including network access, on whichever thread applies it; the AsyncTasks
     * set it before opening connections.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Queues a request with the fixed values "falcibekleme" and "falci"; the fourth parameter is
     * non-null here, so fieldName is always sent under "falcirumuz".
     */
    public void sendFalRequest(String action, String fieldName)
    {
        OzelFalIslem falProcess = new OzelFalIslem();
        falProcess.execute("falcibekleme","falci",action,"falcirumuz",fieldName);
    }

    /**
     * Posts params[0] as "islem" plus the params[1]=params[2] pair and, when params[3] is
     * non-null, the params[3]=params[4] pair; callers must pass at least five values.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        public void onPreExecute()
        {
            // Any account state other than 1 cancels the task, so doInBackground does not run and
            // onPostExecute is not called.
            if(Sesli_Ozel_Fal.this.accountState.status != 1)
                this.cancel(true);
        }

        @Override
        public ArrayList<String> doInBackground(String... params) {

            StrictMode.setThreadPolicy(threadPolicy);

            try
            {
                String line = null;
                ArrayList<NameValuePair> requiredValues = new ArrayList<NameValuePair>();

                requiredValues.add(new BasicNameValuePair("islem", params[0]));
                requiredValues.add(new BasicNameValuePair(params[1], params[2]));
                // A null key in params[3] drops this pair, but params[4] must still be present or
                // indexing it would throw.
                if(params[3]!=null){requiredValues.add(new BasicNameValuePair(params[3], params[4]));}
                requiredValues.add(new BasicNameValuePair("pushid",apiClient.getFcmToken(Sesli_Ozel_Fal.this)));
                requiredValues.add(new BasicNameValuePair("kullanici",new UserInfo(Sesli_Ozel_Fal.this).username));
                requiredValues.add(new BasicNameValuePair("cihaz","0"));
                requiredValues.add(new BasicNameValuePair("bolge","seslifal"));


                // Stays null when the connection fails; the read step then throws, sets errorFlag,
                // and leaves line null.
                InputStream is = null;

                try
                {
                    URL url = new URL(MainActivity.SITE_URL + "/app/hazirfoto.php");
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout); //milliseconds
                    conn.setConnectTimeout(AppHelper.connectTimeout); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer2 = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer2.write(AppHelper.buildQuery(requiredValues));
                    writer2.flush();
                    writer2.close();
                    os.close();

                    // The body is already written through getOutputStream, which opens the
                    // connection, so this call has no further effect.
                    conn.connect();

                    is = conn.getInputStream();
                }
                catch (Exception e)
                {
                    // Network failures only set the shared flag; nothing in this task reads or
                    // clears it.
                    errorFlag = 1;
                }

                // Read Server Response
                try
                {
                    // reading string coming from server
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    while ((readLine = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(readLine + "\n");
                    }
                    is.close();
                    line = sb.toString();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                //parsing data took from server request
                try
                {
                    // A null or non-array response throws JSONException, which is swallowed,
                    // leaving photoList unchanged; the three values are appended in the order
                    // closed flag, reason, time.
                    JSONArray json = new JSONArray(line);
                    JSONObject obj = json.getJSONObject(0);

                    // Values are appended to the activity-wide photoList and never cleared, so
                    // repeated runs add three entries each time, and indexes 0 to 2 keep the first
                    // response.
                    photoList.add(obj.getString("kapali"));
                    photoList.add(obj.getString("neden"));
                    photoList.add(obj.getString("zaman"));

                }
                catch (JSONException e){}

            }
            catch (Exception e)
            {
                errorFlag = 1;
            }
            // Returns the shared list itself, not a copy, so later tasks change what this result
            // holds.
            return photoList;
        }

        @Override
        public void onPostExecute(ArrayList<String> result)
        {

        }

    }

    /**
     * Set only when FCM returns a token; null until then.
     */
    public String fcmToken;

    /**
     * Create registration listener.
     */
    public final RegistrationListener registrationListener()
    {
        return new RegistrationListener()
        {
            @Override
            public void onRegistered(@NonNull String accessToken, @NonNull String fcmToken)
            {
                // Registration succeeded, so the submit button becomes usable with its ready
                // label.
                submitButton.setEnabled(true);
                submitButton.setText(getResources().getString(R.string.seslif_32));
                setMuted(Sesli_Ozel_Fal.this,true);
                isHeld2(Sesli_Ozel_Fal.this);
            }

            @Override
            public void onError(@NonNull RegistrationException registrationException,@NonNull String accessToken, @NonNull String fcmToken)
            {
                // The formatted message is not shown or logged; only the server is told that FCM
                // registration failed.
                String message = String.format(Locale.US, "Registration Error: %d, %s",
                        registrationException.getErrorCode(),
                        registrationException.getMessage());
                sendFortuneAction("fcmnotregistered");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release happens after super.onDestroy; a null player throws inside the try and is only
        // logged.
        Runtime.getRuntime().gc();

        try
        {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.kahve__fali, menu);
        final MenuItem item = menu.findItem(R.id.magazamenuitem );
        basketIcon = (ImageView) item.getActionView();
        // Assumes the menu item has an action view of type ImageView; otherwise the cast or call
        // fails.
        basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
        basketIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apiClient.openStore("seslifal");
            }
        });
        return true;
    }


    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            //prepare explanation page
            apiClient.showInfoDialog(getResources().getString(R.string.seslif_42), getResources().getString(R.string.seslif_18),R.drawable.yenimenu_seslifal,"",false);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with registration in onResume, so the receiver is active only while the activity
        // is in the foreground.
        unregisterCallReceiver();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        registerCallReceiver();
        // A new helper is created on every resume, replacing any earlier one.
        apiClient = new AppHelper(this);
        // The headset profile proxy is only requested below Android 12; later versions need a
        // Bluetooth connect permission for this call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            try
            {
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(this, bluetoothListener, BluetoothProfile.HEADSET);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        isBluetoothHeadsetConnected();


    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be created, so
     * callers must check for null.
     */
    public final File createImageFile()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File store_photo_path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "com.oreillyschool.android2.camera");

            if (!store_photo_path.exists() && !store_photo_path.mkdirs())
            {
                return null;
            }
            // "mm" is minutes in both places and "hh" is the 12-hour clock, so one name repeats
            // within a minute, for example 2024_05_05_03_05 at 03:05 and 15:05 both.
            String timeStamp = new SimpleDateFormat("yyyy_mm_dd_hh_mm", Locale.getDefault()).format(new Date());
            return new File(store_photo_path.getPath() + File.separator + "image_" + timeStamp + ".png");
        }
        else
        {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,@NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        switch(requestCode)
        {
            case SAVE_REQUEST_PERMISSION_EXTERNAL_CODE:

                // Defaults to granted so that a permission missing from the result arrays reads as
                // granted; only an explicit entry in grantResults can deny it.
                Map<String, Integer> saveMap = new HashMap<String, Integer>();

                String STORAGE_PERMISSION = "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    STORAGE_PERMISSION= READ_MEDIA_IMAGES;
                    saveMap.put(READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else
                {
                    STORAGE_PERMISSION= READ_EXTERNAL_STORAGE;
                    saveMap.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    saveMap.put(permissions[i], grantResults[i]);
                }
                // Unboxing cannot fail because the key was put in just above.
                int storagePermission = saveMap.get(STORAGE_PERMISSION);

                if (storagePermission == PackageManager.PERMISSION_GRANTED)
                {
                    // Storage granted goes straight on to asking for the camera permission.
                    requestPermission(REQUEST_IMAGE_CAMERA);
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_IMAGE:

                Map<String, Integer> perms = new HashMap<String, Integer>();
                final String PERMISSION;
                // Initial
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    PERMISSION= READ_MEDIA_IMAGES;
                    perms.put(READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else
                {
                    PERMISSION= READ_EXTERNAL_STORAGE;
                    perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }
                int galleryFlag = perms.get(PERMISSION);

                if (galleryFlag == PackageManager.PERMISSION_GRANTED)
                {
                    // isBusy picks the multi-image picker, up to 4 images on Android 13 and above,
                    // over the single pickImage(600) path.
                    if(isBusy)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 4);
                            intent.setAction(MediaStore.ACTION_PICK_IMAGES);
                            imagePickerLauncher.launch(intent);
                        }
                        else
                        {
                            openGallery();
                        }
                    }
                    else
                    {
                        pickImage(600);
                    }

                }
                // A denied gallery permission ends here silently, unlike the other cases, which
                // show a toast.
                break;

            case REQUEST_IMAGE_CAMERA:

                Map<String, Integer> perms2 = new HashMap<String, Integer>();
                // Initial

                perms2.put(CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms2.put(permissions[i], grantResults[i]);
                }

                if (perms2.get(CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    openCamera(100);
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_PERMISSION_MICROPHONE_CODE:

                Map<String, Integer> perms3 = new HashMap<String, Integer>();
                // Initial

                perms3.put(RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                {
                    perms3.put(permissions[i], grantResults[i]);
                }

                if (perms3.get(RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                {
                    // Returns early when the microphone is granted; only a denial shows the longer
                    // toast.
                    return;
                }
                else
                {
                    // Permission Denied
                    Toast.makeText(this, getResources().getString(R.string.seslif_43),Toast.LENGTH_LONG).show();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Guarded by receiverRegistered so repeated onResume calls don't register the same receiver
     * twice.
     */
    public final void registerCallReceiver()
    {
        if (!receiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_INCOMING_CALL");
            intentFilter.addAction("ACTION_CANCEL_CALL");
            intentFilter.addAction("ACTION_FCM_TOKEN");
            LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Each branch asks for the matching permission; the rationale check only decides whether a
     * toast is shown first, and the request is the same either way.
     */
    public void requestPermission(int requestCode)
    {
        switch (requestCode)
        {
            case REQUEST_IMAGE:

                // The storage request codes check the camera rationale, not the storage one, so
                // the toast follows the camera state.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA))
                {
                    Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, REQUEST_IMAGE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_IMAGE);
                    }

                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, REQUEST_IMAGE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_IMAGE);
                    }
                }

                break;

            case REQUEST_IMAGE_CAMERA:

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA))
                {
                    Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,new String[]{CAMERA},REQUEST_IMAGE_CAMERA);
                }
                else
                {
                    ActivityCompat.requestPermissions(this,new String[]{CAMERA},REQUEST_IMAGE_CAMERA);
                }
                break;

            case SAVE_REQUEST_PERMISSION_EXTERNAL_CODE:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,CAMERA ))
                {
                    Toast.makeText(this,getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                    else
                        {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, SAVE_REQUEST_PERMISSION_EXTERNAL_CODE);
                    }
                }

                break;

            case REQUEST_PERMISSION_MICROPHONE_CODE:

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, RECORD_AUDIO))
                {
                    Toast.makeText(this, getResources().getString(R.string.seslif_44), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO}, REQUEST_PERMISSION_MICROPHONE_CODE);
                }
                else
                {
                    ActivityCompat.requestPermissions(this,new String[]{RECORD_AUDIO},REQUEST_PERMISSION_MICROPHONE_CODE);
                }

                break;
        }
    }

    /**
     * Asks the server whether voice readings are closed; it shares photoList and errorFlag with
     * OzelFalIslem, so running both can mix their entries.
     */
    public class fallarAcikmi extends AsyncTask<String, Void, ArrayList<String>>
    {

        @Override
        public void onPreExecute()
        {
            if(Sesli_Ozel_Fal.this.accountState.status != 1)
                this.cancel(true);
        }

        @Override
        public ArrayList<String> doInBackground(String... params)
        {

            StrictMode.setThreadPolicy(threadPolicy);
            try
            {
                String line = null;
                ArrayList<NameValuePair> requiredValues = new ArrayList<NameValuePair>();

                requiredValues.add(new BasicNameValuePair("islem", "seslifalacikmi"));

                InputStream is = null;

                try
                {
                    URL url = new URL(MainActivity.SITE_URL + "/app/hazirfoto.php");
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout); //milliseconds
                    conn.setConnectTimeout(AppHelper.connectTimeout); // milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os));
                    writer.write(AppHelper.buildQuery(requiredValues));
                    writer.flush();
                    writer.close();
                    os.close();

                    conn.connect();

                    is = conn.getInputStream();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                // Read Server Response
                try
                {
                    // reading string coming from server
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String readLine;
                    while ((readLine = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(readLine + "\n");
                    }
                    is.close();
                    line = sb.toString();
                }
                catch (Exception e)
                {
                    errorFlag = 1;
                }

                //parsing data took from server request
                try
                {
                    JSONArray json = new JSONArray(line);
                    JSONObject obj = json.getJSONObject(0);

                    photoList.add(obj.getString("kapali"));
                    photoList.add(obj.getString("neden"));
                    photoList.add(obj.getString("zaman"));

                }
                catch (JSONException e){}

            }
            catch (Exception e)
            {
                errorFlag = 1;
            }
            return photoList;
        }

        @Override
        public void onPostExecute(ArrayList<String> result)
        {
            try
            {
                // Index 0 is the closed flag, 1 the reason, 2 the time; an empty list throws and
                // sets errorFlag, which shows the error dialog.
                if(result.get(0).toString().equals("1"))
                {
                    apiClient.showMessage(result.get(2).toString()+ " sonra gönderebilirsiniz. Nedeni : \n "+result.get(1).toString(), "", 2);
                }
            }
            catch(Exception e)
            {
                errorFlag = 1;
            }

            if(errorFlag==1)
            {
                apiClient.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                // Reset after showing the dialog, so the next run starts clean; network errors
                // from OzelFalIslem also surface here.
                errorFlag=0;
            }
        }

    }

    public class BackgroundSendTask extends AsyncTask<Void, Void, String>
    {
        @Override
        public String doInBackground(Void... params)
        {
            StrictMode.setThreadPolicy(threadPolicy);
            try
            {
                // Any exception from processRequest is swallowed and the result is always null.
                processRequest();
            }
            catch (Exception e){}
            return null;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog = new ProgressDialog(Sesli_Ozel_Fal.this);
            // The dialog can be dismissed with back but not by tapping outside; the button stays
            // unclickable, since onPostExecute does not restore it.
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getResources().getString(R.string.seslif_48));
            progressDialog.show();
            submitButton.setClickable(false);
        }

        @Override
        public void onPostExecute(String result)
        {

        }

        @Override
        public void onProgressUpdate(Void... values)
        {

        }
    }

    public ImageView resultImage;
    public String cachedResult;

    public int connectionState=-2;
    public String callbackId="";
    public String falciNick="";

    public static void noOpCallback(int w){}
    public static void noOpListener(int w){}
}
