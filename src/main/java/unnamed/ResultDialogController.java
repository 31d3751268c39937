/*
 * Sends a form POST to a server script and reacts to its JSON reply. Callers first set options
 * with the setters and bind methods, then call request with alternating name and value strings.
 * Each request also sends the user name, token, phone model and a device flag. The reply handler
 * reads the first object of the returned JSON array. Depending on the flags, it plays a sound when
 * "veri" is "1" and shows responseKey's text in a dialog. It can also update the stored credit
 * count from key's field, copy key's field into resultValue, and show that value on a bound
 * TextView or Button. The handler reads the fields when the reply arrives, not when request is
 * called, so changing settings between the two changes how the reply is handled.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class ResultDialogController {

    /**
     * Used for resources, dialogs, the isFinishing checks and playing sounds.
     */
    public Activity activity;
    public boolean resultEnabled = false;
    /**
     * Name of the JSON field whose text is shown in the result dialog when resultEnabled is true.
     */
    public String responseKey;
    public boolean hasTarget = false;
    /**
     * Name of the JSON field used for the credit count and for resultValue.
     */
    public String key = "";
    public TextView textView;
    public int soundResId;
    public boolean soundEnabled = false;
    public String resultValue = "";
    /**
     * Unless this is true, getValue returns an empty string instead of resultValue.
     */
    public boolean hasValue = false;
    public String progressText = "";
    public boolean hasTextView = false;
    public boolean hasButton = false;
    /**
     * Read once in the constructor. Stays empty if MainActivity has no instance at that moment.
     */
    public String token = "";
    public Button button;
    public LoadingDialog progressDialog;
    /**
     * Sent as the telmodel parameter with each request.
     */
    public String phoneModel;
    public boolean showProgress = false;
    public String scriptName = "genelislem.php";
    public AppHelper toaster;
    public Drawable iconDrawable = null;
    public boolean updateCounter = false;
    /**
     * Holds the value of the first name and value pair passed to request.
     */
    public String selectedKey;

    public ResultDialogController(Activity activity){
        this.activity = activity;
        this.showProgress = false;
        this.toaster = new AppHelper(activity);
        // The token is copied only here, so a token that changes later is not picked up.
        if(MainActivity.getInstance()!=null)
            this.token = MainActivity.getInstance().token;

        try {
            phoneModel = DeviceInfo.getPhoneModel();
        }catch (Exception ex){
            ex.printStackTrace();
            // If DeviceInfo throws, this fixed string is sent instead of a model name.
            phoneModel = "hatali";
        }

    }

    public void setActivity( Activity activity){
        this.activity = activity;
    }

    public void setResultEnabled(boolean resultEnabled) {
        this.resultEnabled = resultEnabled;
    }

    public final void showDialog(String text,Drawable drawable) {
        // Nothing is shown once the activity is finishing.
        if(!activity.isFinishing()) {
            if (drawable == null){
                // A null drawable falls back to the default icon.
                drawable = activity.getResources().getDrawable(R.drawable.icon_derya);
            }
            final LovelyStandardDialog dialog = new LovelyStandardDialog(activity)
                    .setTitle(text)
                    .setIcon(drawable)
                    .setTopColor(activity.getResources().getColor(R.color.md_red_200))
                    .setPositiveButton("Tamam", null);

            dialog.show();
        }
    }

    public void configure(boolean resultable, String result, Drawable icon) {
        this.iconDrawable = icon;
        resultEnabled = resultable;
        responseKey = result;
    }

    /**
     * Leaves iconDrawable as it was. While it is null, the result dialog uses the default icon.
     */
    public void configureKey(boolean resultable, String result) {
        resultEnabled = resultable;
        responseKey = result;
    }

    /**
     * Sets the field name used for credits and resultValue, and makes getValue return resultValue.
     */
    public void setKey( String result){

        hasValue = true;
        key = result;
    }


    public void setProgress(boolean show, String text){
        progressText = text;
        showProgress = show;
    }

    public void setScriptName (String name){
        scriptName = name;
    }

    public void setUpdateCounter (boolean updateCounter){
        this.updateCounter = updateCounter;
    }


    public void setSound(boolean enabled, int soundResId) {
        this.soundResId = soundResId;
        this.soundEnabled = enabled;
    }

    /**
     * Each name is followed by its value. For example, request("a", "1", "b", "2") sends a=1 and
     * b=2. At least one pair is needed, because index 1 is read.
     */
    public void request(String... keys ){
        if(showProgress) {
            progressDialog = (LoadingDialog) new LoadingDialog(activity)
                    .setIcon(R.drawable.kumsaati2)
                    .setMessage(progressText)
                    .setTitle(activity.getResources().getString(R.string.islm_yplyr))

                    .setCancelable(false);
            // The progress dialog is created either way but shown only while the activity is still
            // active.
            if(!activity.isFinishing())
                progressDialog.show();
        }

        // An odd count means a name has no value. A message is shown and nothing is sent.
        if(keys.length % 2 !=0){
            toaster.showMessage(activity.getResources().getString(R.string.islm_cant_dn),"",2);
            return;
        }
        AsyncHttpClient httpClient;
        // The client uses ports 80 and 443 for HTTP and HTTPS.
        httpClient = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();

        UserInfo info = new UserInfo(activity);
        params.put("kullanici",info.username );
        params.put("token",token);
        params.put("telmodel",phoneModel);
        params.put("cihaz","1");

        selectedKey = keys[1];
        for ( int x =0;x<keys.length;x=x+2){
            params.put(keys[x], keys[x+1]);
        }

        // The URL is the site root, then /app2/, then scriptName.
        httpClient.post(MainActivity.SITE_URL + "/app2/" + scriptName, params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object userData) {
                JSONArray json = null;
                try {

                    // The progress dialog is dismissed only if showProgress is still set and the
                    // activity is not finishing.
                    if(showProgress){
                        if(progressDialog!=null){
                            if(!activity.isFinishing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }

                    // The reply must be a JSON array. An empty array, or one whose first element
                    // is not an object, ends in the catch below, so none of the later steps run.
                    json = new JSONArray(response);

                    JSONObject obj = ((JSONObject) json.get(0));


                    if(resultEnabled){
                        // getString throws JSONException when the field is missing. With
                        // resultEnabled, both "veri" and responseKey must be present, or the
                        // remaining steps are skipped.
                        if(obj.getString("veri") !=null){
                            if(obj.getString("veri").equals("1")){
                                if(soundEnabled){
                                    playSound(soundResId);
                                }
                            }
                        }
                        if(obj.getString(responseKey)!=null){
                            showDialog(obj.getString(responseKey), iconDrawable);
                        }

                    }

                    if(updateCounter) {
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // handles, skipping the steps after it.
                        toaster.setCredits(Integer.parseInt(obj.getString(key)));
                        if(MainActivity.getInstance() !=null)
                            MainActivity.getInstance().refreshCreditViews();
                    }

                    // hasTarget is set only by the bind methods. A key set alone fills nothing.
                    if(hasTarget)
                        if(obj.getString(key)!=null)
                            resultValue = obj.getString(key);

                    // When both a TextView and a Button are bound, updateDisplay runs twice but
                    // writes only to the TextView each time.
                    if(hasTextView) updateDisplay();
                    if(hasButton) updateDisplay();

                } catch (JSONException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object userData) {
                if(!activity.isFinishing()) {
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    toaster.showMessage(activity.getResources().getString(R.string.islm_cant_dn),"",2);
                }
            }

            // Returning null means userData is always null. onSuccess parses the raw response text
            // itself.
            @Override
            public Object parseResponse(String response, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
    /**
     * Passing null still sets hasTarget and hasValue, so resultValue is filled but nothing is
     * displayed.
     */
    public void bindTextView(TextView textView){
        hasTarget = true;
        this.textView = textView;

        hasValue = true;
        if(this.textView!=null)
            hasTextView = true;

    }


    public void bindButton(Button button){
        hasTarget = true;
        this.button = button;

        hasValue = true;
        if(this.button!=null)
            hasButton = true;
    }

    public final void playSound(int soundResId) {
        MediaPlayer mp;
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared. In that case
            // nothing is played.
            mp = MediaPlayer.create(activity, soundResId);

            if (mp != null) {
                try {
                    mp.start();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (IllegalStateException ex){
            ex.printStackTrace();
        }

    }
    public String getValue(){
        if(hasValue) return resultValue;
        else return "";

    }

    /**
     * The TextView takes precedence. The Button gets the value formatted into a string resource.
     */
    public final void updateDisplay(){
        if(hasTextView)textView.setText(getValue());
        else if(hasButton) button.setText(String.format(activity.getResources().getString(R.string.hspkrd_mktr),getValue()));
    }
}
