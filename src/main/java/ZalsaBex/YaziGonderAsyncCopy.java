/*
 * Sends a post, comment or private message to the server in the background and updates the screen
 * from the reply, with a side flow that registers and confirms a phone number by SMS code.
 * onPreExecute opens a progress dialog, or cancels the task when the connection check fails.
 * doInBackground builds a form from its string arguments, adds an optional Base64 PNG, POSTs it
 * and stores reply fields in instance fields. onPostExecute reads those fields together with the
 * returned message text. When the reply's "gonderildi" status is "4", the phone dialogs run a
 * separate request chain: number, then a four-digit code, then a confirmation, each step driven by
 * the server's "veri" reply code.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.MesajlarOku;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import welroza.PaylasimOku_Fragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.ServerRequest;
import unnamed.FragmentHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.TextHelper;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class YaziGonderAsyncCopy extends AsyncTask<String, Void, String> {

    /**
     * Added to nameList by the constructor, so nameList always starts with this one entry.
     */
    public String tag = "dertustte";
    public Activity activity;
    public AppHelper appHelper;
    public ConnectionChecker conn;
    public FragmentHelper fh;
    public AutoResizeEditText inp;
    public FragmentManager fm;
    /**
     * Filled by doInBackground from the server reply and read later by onPostExecute; phone and
     * code also carry the dialog input between the phone and code dialogs and the request that
     * follows.
     */
    public String yorum = "", commentImage = "", sentStatus = "", phone = "", code = "", gunlerText, arkaplan, sahip, commentId;
    public ArrayList<String> nameList = new ArrayList<>();
    public String action;
    /**
     * When true, doInBackground compresses and sends image, so image must be non-null then.
     */
    public boolean hasImage;
    public int uyeVersion;
    /**
     * Gates both the progress dialog and the connection check in onPreExecute, and the matching
     * dialog call in onPostExecute.
     */
    public boolean progress;
    public Bitmap image;
    public ImageButton bImage;
    /**
     * Only the value 1 allows the private-message follow-up in onPostExecute.
     */
    public int mode;
    public PaylasimOku_Fragment fragment;
    public JSONArray yorumlar;
    /**
     * Permits every StrictMode check; doInBackground installs it on the worker thread before it
     * does network I/O there.
     */
    public StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Captures the UI objects that onPostExecute later updates and reads the app version code
     * once, which is then sent as "appversion" with every request.
     */
    public YaziGonderAsyncCopy(Activity activity, FragmentManager fm, AutoResizeEditText inp,
                               int mode, boolean progress, Bitmap image, ImageButton button, PaylasimOku_Fragment fragment, boolean hasImage) {
        super();
        this.activity = activity;
        this.hasImage = hasImage;
        this.inp = inp;
        this.fm = fm;
        this.progress = progress;
        this.mode = mode;
        this.image = image;
        this.bImage = button;
        this.fragment = fragment;

        conn = new ConnectionChecker(activity);
        appHelper = new AppHelper(activity);
        appHelper.scheduleTaskTimeout(0, this, 1);

        fh = new FragmentHelper(activity, fm);

        nameList.add(tag);
        uyeVersion = appHelper.getVersionCode();
    }

    /**
     * These static wrappers route every read and write of phone and code through one task
     * instance, so the dialogs and the request builder share that state.
     */
    public static void reopenPhoneDialog(YaziGonderAsyncCopy task) {
        task.showPhoneDialog();
    }

    public static String getPhone(YaziGonderAsyncCopy task) {
        return task.phone;
    }

    public static String setPhone(YaziGonderAsyncCopy task, String phone) {
        task.phone = phone;
        return task.phone;
    }

    public static void sendPhone(YaziGonderAsyncCopy task, String phone, String code) {
        task.sendPhoneRequest(phone, code);
    }

    public static String getCode(YaziGonderAsyncCopy task) {
        return task.code;
    }

    public static String setCode(YaziGonderAsyncCopy task, String code) {
        task.code = code;
        return task.code;
    }

    /**
     * Always posts to the UI thread because it is also called from the HTTP response handler; it
     * can't be cancelled by tapping outside, and a wrong entry reopens it with the same title.
     */
    public void showCodeDialog(final String mesaj)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((LovelyTextInputDialog) new LovelyTextInputDialog(activity)
                        .setTopColorRes(R.color.md_deep_orange_200)
                        .setTitle(mesaj)
                        .setIcon(R.drawable.krediicon)
                        .setCancelable(false))
                        .setInputFilter(activity.getResources().getString(R.string.pls_enter_just_numbers), new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // The filter rejects anything that isn't one or more digits, so an
                                // empty entry also fails.
                                return text.matches("[0-9]+");
                            }
                        })
                        .setConfirmButton("Tamam", new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                // The code must be exactly four digits, so "123" or "12345" shows
                                // a toast and the dialog again.
                                if (text.length() != 4) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.pls_enter_just_numbers), Toast.LENGTH_LONG).show();
                                    showCodeDialog(mesaj);
                                } else {
                                    setCode(YaziGonderAsyncCopy.this, text);
                                    Toast.makeText(activity, activity.getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                                    // "onay" makes sendPhoneRequest add the stored code as "kod";
                                    // the number sent is the one saved by the phone dialog.
                                    sendPhone(YaziGonderAsyncCopy.this, getPhone(YaziGonderAsyncCopy.this), "onay");
                                }
                            }
                        })
                        .setInputType(3)
                        .setNegativeButton(activity.getResources().getString(R.string.up), null)
                        .show();
            }
        });

    }

    /**
     * Builds views directly without runOnUiThread, so callers must already be on the UI thread; it
     * is opened from click handlers and the phone-request response handler. The last number
     * entered is prefilled through setInitialInput(phone).
     */
    public final void showPhoneDialog()
    {
        ((LovelyTextInputDialog) ((LovelyTextInputDialog) new LovelyTextInputDialog(activity)
                .setTopColorRes(R.color.md_deep_orange_200)
                .setTitle(activity.getResources().getString(R.string.yaz_cep_no))
                .setMessage("Telefonunuzu gönderdikten sonra SMS olarak gelen kodu girmeniz yeterli.  \n\n Telefon numaranız kesinlikle büyük bir gizlilik içinde korunur, profil ayarlarınızda gösterilmez, hiç bir yerde paylaşılmaz ve ayrı sunucularımızda şifrelenmiş olarak saklanır.")
                .setIcon(R.drawable.krediicon))
                .setCancelable(false))
                .setInputFilter("Türkiye için 5XXX..., Yurtdışı için +49XXX...", new LovelyTextInputDialog.TextFilter() {
                    @Override
                    public boolean check(String text) {
                        // Only digits and '+' pass, so "+4915..." is accepted and "0532 ..." with
                        // a space is not.
                        return text.matches("[0-9+]+");
                    }
                })
                .setConfirmButton(activity.getResources().getString(R.string.gonder_yazi), new LovelyTextInputDialog.OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {
                        setPhone(YaziGonderAsyncCopy.this, text);
                        // The number is saved before the length check, so a rejected entry such as
                        // "5321" is still prefilled when the dialog reopens.
                        if (text.length() < 5) {
                            Toast.makeText(activity, "Türkiye için 5XXX..., Yurtdışı için +49XXX....", Toast.LENGTH_LONG).show();
                            reopenPhoneDialog(YaziGonderAsyncCopy.this);
                        } else {
                            // "kayit" marks the first registration step; the server answer decides
                            // whether the code dialog follows.
                            sendPhone(YaziGonderAsyncCopy.this, getPhone(YaziGonderAsyncCopy.this), "kayit");
                        }
                    }
                })
                .setInitialInput(phone)
                .setInputType(3)
                .setHint("5XXX... veya +49XXX..")
                .setNegativeButton(activity.getResources().getString(R.string.i_dont_want), new View.OnClickListener() {
                    // Declining closes the dialog and sends nothing.
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * Posts the phone request on the UI thread so the async client's callbacks arrive there and
     * can open dialogs and toasts directly. The second argument is sent as "bolge" and chooses the
     * step: "kayit" registers, "onay" confirms with the stored code.
     */
    public final void sendPhoneRequest(final String phone, final String onaykodu) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Per the loopj client, the arguments are the no-HTTP-response workaround flag
                // (off) and the HTTP and HTTPS ports.
                AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);

                RequestParams param = new RequestParams();
                param.put("user", new UserInfo(activity).username);
                param.put("token", appHelper.getToken());
                param.put("cep", phone);
                param.put("islem", "cepnokayit");
                param.put("from", "mesaj");
                // The code is added only on the confirmation step, so a "kayit" request never
                // carries "kod".
                if (onaykodu.equals("onay"))
                    param.put("kod", getCode(YaziGonderAsyncCopy.this));
                param.put("bolge", onaykodu);

                String onay = MainActivity.API_URL + "/app/uyeislem.php";

                httpClient.post(onay, param, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public Object parseResponse(String content, boolean parse) throws Throwable {
                        // Returning null means the typed result is always null; onSuccess parses
                        // the raw content string itself.
                        return null;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content, Object parsed) {

                        try {
                            JSONArray jArray = new JSONArray(content);
                            JSONObject jO = (JSONObject) jArray.get(0);
                            String v = jO.getString("veri");
                            String mesaj = jO.getString("mesaj");

                            // Server "veri" codes mapped onto the actions below
                            int intVeri = -1;

                            // Example: a reply with "veri":"3" becomes action 0, which opens the
                            // code dialog and triggers the SMS send; "veri":"1" becomes action 5,
                            // the reward path. Any other string keeps -1 and falls to the default
                            // toast.
                            switch (v) {
                                case "0":
                                    intVeri = 3;
                                    break;
                                case "1":
                                    intVeri = 5;
                                    break;
                                case "2":
                                    intVeri = 2;
                                    break;
                                case "3":
                                    intVeri = 0;
                                    break;
                                case "4":
                                    intVeri = 4;
                                    break;
                                case "5":
                                    intVeri = 1;
                                    break;
                            }

                            switch (intVeri) {
                                case 0:
                                    showCodeDialog(mesaj);
                                    String kod = jO.getString("kod");
                                    // The code from the reply is forwarded in a second request
                                    // with the stored number, while the code dialog is already
                                    // open for the user's entry.
                                    new ServerRequest()
                                            .with(activity)
                                            .params("islem", "onaykodugonder", "kod", kod, "tel", getPhone(YaziGonderAsyncCopy.this))
                                            .send();
                                    break;
                                case 1:
                                    showCodeDialog(mesaj);
                                    break;
                                // Clearing phone means a later phone dialog opens empty; the same
                                // five credits are requested on the server and added locally, so a
                                // count of 12 becomes 17.
                                case 5: {
                                    setPhone(YaziGonderAsyncCopy.this, "");
                                    ((LovelyStandardDialog) new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                            .setIcon(R.drawable.coins)
                                            .setTitle(mesaj)
                                            .setPositiveButton("Tamam", null)
                                            .setTopColor(activity.getResources().getColor(R.color.md_red_400)))
                                            .show();
                                    new ServerRequest()
                                            .with(activity)
                                            .params("islem", "krediyukle2", "kredi", "5")
                                            .send();
                                    appHelper.setCredits(appHelper.getCreditCount() + 5);
                                    break;
                                }
                                // These codes show the server message and reopen the phone dialog,
                                // prefilled with the number just sent.
                                case 2:
                                case 3:
                                case 4:
                                    Toast.makeText(activity, mesaj, Toast.LENGTH_LONG).show();
                                    reopenPhoneDialog(YaziGonderAsyncCopy.this);
                                    break;
                                default:
                                    Toast.makeText(activity, mesaj, Toast.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            // A reply that is not a JSON array with an object holding "veri" and
                            // "mesaj" ends here, with no dialog or toast shown.
                            e.printStackTrace();
                        }
                    }

                    // Network or HTTP failures give no feedback, so the user's dialog flow simply
                    // stops.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object parsed) {

                    }
                });
            }
        });
    }

    /**
     * Returns "" for null or empty input and otherwise changes only the first character, so "acme
     * x1" becomes "Acme x1" and "Acme" is returned unchanged.
     */
    public final String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Expects at least eleven strings: action, text, id, owner, then users, token, reply id, check
     * value and profile photo at positions 6 to 10. A shorter array throws into the outer catch,
     * which sets errorFlag, shows the error message and returns null.
     */
    @Override
    public String doInBackground(String... params) {

        String returnText = null;

        try {

            StrictMode.setThreadPolicy(tp);

            ArrayList nameValuePairs = new ArrayList<>();
            // action and yorum are kept in fields because onPostExecute branches on action and
            // sends yorum over the socket.
            action = params[0];
            yorum = TextHelper.encode(params[1]);
            appHelper.reset();
            String id = params[2];
            // This local owner value is only sent; the field of the same name is overwritten later
            // from the reply.
            String sahip = params[3];
            String pushkoy = "1";
            String users = params[6];
            String token = params[7];
            String cevapyorumid = params[8];
            String kontrol = params[9];
            String pfoto = params[10];

            // Backslashes are doubled after encoding, so an encoded "a\b" is sent as "a\\b".
            String escapedYorum = yorum.replace("\\", "\\\\");

            nameValuePairs.add(new BasicNameValuePair("islem", action));
            nameValuePairs.add(new BasicNameValuePair("yorum", escapedYorum));
            nameValuePairs.add(new BasicNameValuePair("id", id));
            nameValuePairs.add(new BasicNameValuePair("sahip", sahip));
            nameValuePairs.add(new BasicNameValuePair("pushkoy", pushkoy));
            nameValuePairs.add(new BasicNameValuePair("deviceid", appHelper.getAndroidId()));
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
            nameValuePairs.add(new BasicNameValuePair("users", users));
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("cevapyorumid", cevapyorumid));
            nameValuePairs.add(new BasicNameValuePair("kontrol", kontrol));
            nameValuePairs.add(new BasicNameValuePair("pfoto", pfoto));
            nameValuePairs.add(new BasicNameValuePair("appversion", String.valueOf(uyeVersion)));
            nameValuePairs.add(new BasicNameValuePair("yenitip", "2"));

            // A failure reading the device model only drops "tel_model"; the request still goes
            // out.
            try {
                String deviceName = getDeviceName();
                nameValuePairs.add(new BasicNameValuePair("tel_model", deviceName));
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (hasImage) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // PNG is lossless, so the quality value 90 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 90, stream);

                byte[] byte_arr = stream.toByteArray();

                // Base64.DEFAULT wraps the output with line breaks, which travel inside the form
                // field.
                String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                nameValuePairs.add(new BasicNameValuePair("image", image_str));
            }

            String json = null;

            HttpURLConnection connection = null;
            try {
                URL url = new URL(MainActivity.SITE_URL + "/app2/paylasim.php");
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setReadTimeout(AppHelper.readTimeout);
                connection.setConnectTimeout(AppHelper.connectTimeout);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                // The form body and, further down, the reply are both read with the Turkish
                // ISO-8859-9 charset, so both ends must agree on it.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                connection.connect();

            } catch (Exception e) {
                // Only the flag is set here; the read below still runs and, with no connection,
                // falls into its own empty catch, leaving json null.
                errorFlag = 1;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-9"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline back, so the text keeps its line breaks; a trailing
                    // newline doesn't stop JSONArray from parsing it.
                    sb.append(line + "\n");
                }
                json = sb.toString();
            } catch (Exception e) {
            }

            try {
                JSONArray jArray = new JSONArray(json);
                JSONObject jObject = jArray.getJSONObject(0);
                // Throws when the response carries no "gonderildi" field
                jObject.getString("gonderildi");
                returnText = jObject.getString("gonderildimesaj");
                try {
                    // "commentimage" is optional; without it commentImage keeps its earlier value,
                    // "" on a fresh task.
                    commentImage = jObject.getString("commentimage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only general comments keep the status and the new comment's date, background,
                // owner and id, which onPostExecute passes to the fragment. Those four fields
                // share one try, so a missing "tarihtam" leaves all four unset.
                if (action.equals("yorumgondergenel")) {
                    sentStatus = jObject.getString("gonderildi");
                    try {
                        gunlerText = jObject.getString("tarihtam");
                        arkaplan = jObject.getString("arkaplan");
                        this.sahip = jObject.getString("sahip");
                        commentId = jObject.getString("yorumid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
            }
            // Returns the server's "gonderildimesaj" text, or null when the reply was missing or
            // unparsable.
            return returnText;

        } catch (Exception e) {

            // The error message uses button text "Tamam" and the type value 3; any failure while
            // showing it is swallowed so doInBackground still returns.
            try {

                errorFlag = 1;

                appHelper.showMessage(activity.getResources().getString(R.string.problem_occur), "Tamam", 3);

            } catch (Throwable e1) {
            }
        } catch (Throwable e) {
            return returnText;
        }

        return returnText;

    }

    /**
     * If the model already starts with the manufacturer, ignoring case, it is used alone:
     * manufacturer "acme" with model "acme x1" gives "Acme x1", while model "X1" gives "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * The attach button and the fragment's photo are reset first, outside the try, so the picked
     * image is cleared even when the reply can't be handled.
     */
    @Override
    public void onPostExecute(String result) {
        bImage.setImageResource(R.drawable.ic_attachment);
        if (fragment != null)
            fragment.clearPhoto();

        try {

            // Makes the dialog call paired with the one onPreExecute made when progress is true.
            if (progress)
                appHelper.handleProgressDialog(0, "", true, this, 0);


            // The reply text is expected to start with "ok" on success; a null or one-character
            // result throws here and is only printed by the outer catch.
            if (mode == 1 && action.equals("mesajgonder")) {
                if (result.substring(0, 2).equals("ok")) {
                    try {
                        MesajlarOku.getInstance().markLastSent();
                        MesajlarOku.getInstance().sendSocketMessage(yorum, "", commentImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!result.substring(0, 1).equals(".")) {
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
                    appHelper.showAlert(result, "", 1, 0, false);
                }
            }

            if (action.equals("yorumgondergenel")) {
                // Status "4" asks the user to confirm a phone number; the first two characters of
                // the reply text are dropped to form the dialog message, and "Evet" starts the
                // phone dialog flow.
                if (sentStatus.equals("4")) {
                    ((LovelyStandardDialog) new LovelyStandardDialog(activity)
                            .setTopColor(activity.getResources().getColor(R.color.md_red_400))
                            .setIcon(R.drawable.deryaablamesajlar)
                            .setTitle(activity.getResources().getString(R.string.must_cep_onay))
                            .setMessage(result.substring(2, result.length())))
                            .setPositiveButton("Evet", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reopenPhoneDialog(YaziGonderAsyncCopy.this);
                                }
                            })
                            .setNegativeButton(activity.getResources().getString(R.string.no_string), null)
                            .show();
                }
                // On success the shared fragment instance gets the new comment from the fields
                // stored in doInBackground, its send button enabled again, its reply state reset
                // and scrollX advanced by one.
                if (result.substring(0, 2).equals("ok")) {

                    try {
                        PaylasimOku_Fragment.getInstance().sendIcon.setEnabled(true);
                        PaylasimOku_Fragment.getInstance().addComment(yorumlar, sahip, commentId, arkaplan, gunlerText, commentImage);
                        PaylasimOku_Fragment.getInstance().resetReplyState();
                        PaylasimOku_Fragment.getInstance().scrollX++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (result.startsWith("error")) {
                    // A reply starting with "error" gets a fixed resource message instead of the
                    // server text.
                    appHelper.showAlert(activity.getResources().getString(R.string.indir_son_vers), "", 1, 0, false);
                } else if (!sentStatus.equals("4"))
                    appHelper.showAlert(result, "", 2, 0, false);

            } else if (action.equals("paylasimgonder")) {
                // Closes the tagged fragment only if it is visible; a missing fragment throws and
                // is ignored.
                try {
                    if (fm.findFragmentByTag("Ext_Tag_3Mesaj").isVisible())
                        fh.closeFragment("Ext_Tag_3Mesaj");
                } catch (Exception ignored) {
                }
            }

            // Clears the error flag for the next run after the reply has been handled.
            if (errorFlag == 1)
                errorFlag = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Set to 1 by doInBackground when the request or the argument handling fails, and set back to
     * 0 at the end of onPostExecute.
     */
    public int errorFlag = 0;

    @Override
    public void onPreExecute() {
        // The connection check runs only when progress is true; without it the task always
        // proceeds to the request.
        if (progress) {
            if (conn.status == 1) {
                appHelper.handleProgressDialog(1, activity.getResources().getString(R.string.please_wait), false, this, 0);
            } else
            {
                // A task cancelled here gets onCancelled instead of onPostExecute, so the attach
                // button and photo reset there don't happen.
                cancel(true);
                appHelper.showLoginRequired();
            }
        }
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

}
