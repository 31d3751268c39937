/*
 * Runs the profile settings screen: it loads the signed-in user's profile from the server, fills
 * form fields, spinners and switches from it, and hands edits to ProfilVeriDuzeltAsync on save.
 * The screen also offers a one-time username change and a membership freeze with a chosen reason.
 * The initial load happens in onCreateView through the profilbilgileri task, whose results land in
 * the shared profileValues list by position. The kaDuzelt and profilbilgileri tasks report network
 * and read failures through the shared errorFlag field, which each onPostExecute checks and resets
 * to 0. Views are bound in onCreateView, so the dialogs and tasks expect onCreateView to have run
 * first.
 */
package welroza;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.Profil;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessagePopup;
import unnamed.AppHelper;
import unnamed.UserInfo;
import unnamed.AppDialogBuilder;
import unnamed.TokenHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

@SuppressLint({"NewApi", "ValidFragment"})
public  class Profil_Fragment extends Fragment {
	// Set to the most recently created view's fragment in onCreateView; it stays null until a view
	// has been built.
	public static Profil_Fragment instance;
    public Button changeUsernameButton;
    public AlertDialog usernameDialog;
	public LayoutInflater layoutInflater;
	public TextView label8,
			label9,label10,label11,label12,usernameText,nicknameText,emailText,helpTextView, label3,label4,label5,label6;

    public EditText oldPasswordField;
    public EditText emailField, nameField, aboutField, phoneField, usernameField, birthDateField, newPasswordField;
    public Spinner maritalSpinner, photoPermissionSpinner, messagePermissionSpinner, genderSpinner;

    public Switch profilePhotoSwitch, birthdaySwitch, photoVisibilitySwitch, publicProfileSwitch;

    public Button saveButton;
    public DatePicker birthDatePicker;

    // Shown as the reason list in the freeze dialog; the chosen entry's text, not its index, is
    // sent as the "neden" value.
    public String[] cancelReasons = new String[] {"Uygulamadan sıkıldım.", "Fal yorumlarını beğenmiyorum.",
            "Başka bir üye beni rahatsız ediyor.", "Çok sık hata ile karşılaşıyorum.", "Uygulamayı kullanmak çok zor.",  "Bir süreliğine gidiyorum.","Yukarıdaki nedenlerden birkaçı", "Diğer"};


    public RelativeLayout contentLayout;
    // In milliseconds, so 80 seconds each; only kaDuzelt reads these through the static getters,
    // while profilbilgileri uses AppHelper's own timeouts.
    public static int readTimeout = 80000;
    public static int connectTimeout = 80000;
    public int retryCount = 0;
    // Set to 1 by either background task on a network or read error and cleared to 0 after the
    // matching error message is shown in onPostExecute.
    public int errorFlag = 0;
    // Filled by profilbilgileri in a fixed order of 17 JSON keys, so each index has a fixed
    // meaning (for example 6 is "cepno", 15 "otokayit", 16 "kaduzeltildi"). The list is never
    // cleared, so a second load appends after the first.
    public ArrayList<String> profileValues = new ArrayList<>();

    public Activity activity;
    public FragmentManager fragmentManager;
    public MainActivity mainActivity;
    public AppHelper appUtils;

    // Allows every operation, including network access, on the thread that applies it; both tasks
    // apply it on their worker thread before opening a connection.
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


    // Used when the system rebuilds the fragment after a configuration change; onAttach then takes
    // the activity and helpers from the new host.
    public Profil_Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills the fields when the two-argument constructor did not already supply them, so
        // a fragment rebuilt through the empty constructor still gets a host activity and helpers.
        if (activity == null) {
            activity = requireActivity();
            fragmentManager = requireActivity().getSupportFragmentManager();
            mainActivity = new MainActivity();
            appUtils = new AppHelper(activity);
        }
    }

    // Used by reloadFragment and other callers that already hold the host activity and its
    // fragment manager; onAttach then leaves these values unchanged.
    public Profil_Fragment(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        mainActivity = new MainActivity();
        appUtils = new AppHelper(activity);
        
    }

    // Open kullanıcı adı dialog
    public static void openUsernameDialog(Profil_Fragment profil_fragment){
        // Delegates to the instance method so a static call site can open the dialog for a given
        // fragment.
        profil_fragment.showUsernameDialog();

    }


    public static int getReadTimeout() {
        return readTimeout;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    // Returns whatever fragment last ran onCreateView, which may be one whose view is gone.
    public static Profil_Fragment getInstance() {
        return instance;
    }

    // Asks for confirmation twice: a yes/no dialog first, then a list of cancelReasons. Picking a
    // reason sends the freeze request with that reason's text.
    public void showFreezeMembershipDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.profil_sil_bilgi));
        builder.setTitle(activity.getResources().getString(R.string.emin_misiniz2));

        // The reason list is built only after "Evet"; the negative button simply closes this first
        // dialog.
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.sec_ndn));

                // The outer which parameter is shadowed; the final which here is the tapped
                // reason's index into cancelReasons.
                builder.setItems(cancelReasons,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // The progress bar is shown before posting so it is visible while the
                        // request runs; both onSuccess and onFailure hide it again.
                        appUtils.showProgressBar( activity, contentLayout, true);
                        // Posts to the main looper, so the request setup runs on the UI thread;
                        // AsyncHttpClient then performs the call in the background and delivers
                        // the callbacks.
                        Handler profile = new Handler(Looper.getMainLooper());
                        profile.post(new Runnable() {
                            @Override
                            public void run() {
                                AsyncHttpClient httpClient = new AsyncHttpClient();
                                RequestParams params = new RequestParams();
                                params.put("kullanici", new UserInfo(activity).username);
                                params.put("islem", "uyelikdondur");
                                params.put("neden", cancelReasons[which]);

                                // With a live MainActivity the token comes from AppHelper;
                                // otherwise TokenHelper resolves it from the activity and helper.
                                if (MainActivity.getInstance() != null)
                                    params.put("token", appUtils.getToken());
                                else
                                    params.put("token", TokenHelper.getToken(activity, appUtils));
                                // parseResponse below returns null, so rawData is always null here
                                // and only the raw response string is read.
                                httpClient.post(MainActivity.SITE_URL + "/app2/uyeislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
                                    @Override
                                    public void onSuccess(int rc, Header[] headers, String response, Object rawData) {
                                        try {
                                            appUtils.showProgressBar( activity, contentLayout, false);
                                            // Expects a JSON array whose first object carries
                                            // "veri" and "bilgi"; a reply that cannot be parsed
                                            // this way is only printed and no message is shown.
                                            JSONArray jar = new JSONArray(response);
                                            final JSONObject object = (JSONObject)jar.get(0);
                                            // A "veri" of "1" means the freeze succeeded; any
                                            // other value shows the server's "bilgi" text as the
                                            // message.
                                            if (object.getString("veri").equals("1")) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            AppDialogBuilder messagePopup = new AppDialogBuilder(activity);
                                                            messagePopup.withType(3).withCancelable(true).withMessage(object.getString("bilgi")).withTitle(activity.getResources().getString(R.string.uyelik_iptal_edildi)).withConfirmButton("Tamam", new AppDialogBuilder.OnButtonClickListener() {
                                                                @Override
                                                                public void onClick(AppDialogBuilder messagePopup ) {
                                                                    try {
                                                                        // Dismisses only while the activity is alive, but
                                                                        // finishes it in either case, so confirming the
                                                                        // popup always closes the screen.
                                                                        if (!activity.isFinishing())
                                                                            messagePopup.dismiss();
                                                                        activity.finish();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            // Showing a dialog on a finishing activity can
                                                            // throw, so the popup is shown only while the
                                                            // activity is still running.
                                                            if (!activity.isFinishing()) {
                                                                try {
                                                                    messagePopup.show();
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        } catch (JSONException ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Logout runs right after the popup is queued on the
                                                // UI thread, not after the user confirms it.
                                                if (MainActivity.getInstance() != null)
                                                    MainActivity.getInstance().logout();
                                            } else {
                                                appUtils.showMessage(object.getString("bilgi"), "", 3);
                                            }
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int rc, Header[] headers, Throwable throwable, String message, Object rawData) {
                                        // Any transport or HTTP error ends up here; it hides the
                                        // progress bar and shows a generic retry message.
                                        appUtils.showProgressBar( activity, contentLayout, false);
                                        appUtils.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                                    }

                                    // Returns null so the library builds no parsed object and
                                    // onSuccess works from the raw string alone.
                                    @Override
                                    public Object parseResponse(String response, boolean isStatusCode200) throws Throwable {
                                        return null;
                                    }

                                });
                            }
                        });
                    }
                });

                // The negative button on the reason list just closes it without sending anything.
                builder.setNegativeButton(activity.getResources().getString(R.string.up), null);

                AlertDialog dialog2 = builder.create();
                dialog2.show();
            }
        });


        builder.setNegativeButton(activity.getResources().getString(R.string.no_string), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Inflates the layout, binds every view, starts the profile load and wires the birth-date,
    // phone and save handlers. Because the fields are filled later by profilbilgileri, anything
    // read from them here sees only the layout's initial values.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profilayar, container, false);

        // The "profiltanitim2" key appears to let AppHelper show this intro only once; any failure
        // is printed so the screen still opens.
        try {
            appUtils.showOnceDialog("profiltanitim2", activity.getResources().getString(R.string.you_change_profile),
                    R.drawable.fotoyok2, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        changeUsernameButton = (Button)rootView.findViewById(R.id.kadegistir);
        changeUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsernameDialog(Profil_Fragment.this);
            }
        });
         contentLayout = (RelativeLayout)rootView.findViewById(R.id.profillinear);
        // Published here rather than in a constructor, so getInstance returns a fragment whose
        // views are already bound.
        instance = this;

        helpTextView = (TextView)rootView.findViewById(R.id.ekleyardim);
        usernameText = (TextView)rootView.findViewById(R.id.profil_ka_yazi);
        nicknameText = (TextView)rootView.findViewById(R.id.Rumuz);
        emailText = (TextView)rootView.findViewById(R.id.emailyazi);
        label3 = (TextView)rootView.findViewById(R.id.textView3);

        label4 = (TextView)rootView.findViewById(R.id.textView4);
        label5 = (TextView)rootView.findViewById(R.id.textView5);
        label6 = (TextView)rootView.findViewById(R.id.textView6);
        label8 = (TextView)rootView.findViewById(R.id.textView8);
        label12 = (TextView)rootView.findViewById(R.id.textView12);
        label9 = (TextView)rootView.findViewById(R.id.textView9);
        label10 = (TextView)rootView.findViewById(R.id.textView10);
        label11 = (TextView)rootView.findViewById(R.id.textView11);
        saveButton = (Button)rootView.findViewById(R.id.profil_onaybutton);
        birthDatePicker = (DatePicker)rootView.findViewById(R.id.ekbilgi);

        appUtils.applySegoeFont(helpTextView, usernameText, nicknameText, emailText, label3, label4, label5, label6, label8, label12, label9, label10, label11, saveButton);
        oldPasswordField = (EditText)rootView.findViewById(R.id.profil_eskiparola);
        // Keeps the soft keyboard hidden when the screen opens, even though it starts with several
        // text fields.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        emailField = (EditText)rootView.findViewById(R.id.profil_email_text);
        nameField = (EditText)rootView.findViewById(R.id.profil_ad_text);

        phoneField = (EditText)rootView.findViewById(R.id.profil_cep_text);
        aboutField = (EditText)rootView.findViewById(R.id.profil_hakinda_text);

        newPasswordField = (EditText)rootView.findViewById(R.id.profil_yeniparola1);
        birthDateField = (EditText)rootView.findViewById(R.id.profil_dogum_veri);

        // array4 has four message-permission labels and array6 three photo-permission labels; the
        // selected position in each spinner is sent on save and set from the server on load, so
        // the order of these entries is the stored value.
        String[] array4 = new String[]{activity.getResources().getString(R.string.msj_izin_1), activity.getResources().getString(R.string.msj_izin_2), activity.getResources().getString(R.string.msj_izin_3),activity.getResources().getString(R.string.msj_izin_4)};
        String[] array6 = new String[]{activity.getResources().getString(R.string.msj_izin_5), activity.getResources().getString(R.string.msj_izin_2), activity.getResources().getString(R.string.msj_izin_1)};

        photoPermissionSpinner = (Spinner)rootView.findViewById(R.id.profil_fotografizinleri);
        messagePermissionSpinner = (Spinner)rootView.findViewById(R.id.profil_mesajizinleri);
        maritalSpinner = (Spinner)rootView.findViewById(R.id.profil_medenihal_spinner);
        genderSpinner = (Spinner)rootView.findViewById(R.id.profil_cinsiyetspinner);

        final List<String> photoPermissionList = Arrays.asList(array6);
        final List<String> messagePermissionList = Arrays.asList(array4);

        ArrayAdapter<CharSequence> maritalAdapter = ArrayAdapter.createFromResource(
                activity, R.array.medenihalprofil, android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(
                activity, R.array.cinsiyet, android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(genderAdapter);
        maritalSpinner.setAdapter(maritalAdapter);
        // simple_list_item_1 is used for both the closed and dropdown views of these two spinners,
        // unlike the resource-backed gender and marital spinners.
        photoPermissionSpinner.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,photoPermissionList));
        messagePermissionSpinner.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,messagePermissionList));

        profilePhotoSwitch = (Switch)rootView.findViewById(R.id.switch1);
        photoVisibilitySwitch = (Switch)rootView.findViewById(R.id.switch2);
        publicProfileSwitch = (Switch)rootView.findViewById(R.id.switch3);
        birthdaySwitch = (Switch)rootView.findViewById(R.id.switch4);

        // Shows the locally stored username at once, before the server profile arrives.
        usernameText.setText(new UserInfo(activity).username);

        // Starts the asynchronous load; the fields, spinners and switches stay at their layout
        // defaults until its onPostExecute runs.
        new profilbilgileri().execute();


        // While the field has focus the date picker is shown and the field is disabled, so the
        // date is set through the picker's listener; losing focus hides the picker and re-enables
        // typing.
        birthDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    birthDatePicker.setVisibility(View.VISIBLE);
                    birthDateField.setEnabled(false);
                }
                else {
                    birthDatePicker.setVisibility(View.GONE);
                    birthDateField.setEnabled(true);
                }
            }
        });

        // Checked once while the view is built, against whatever the field holds at that moment; a
        // non-empty value whose first digit is not 5 is cleared, while an empty field passes.
        if (phoneField.getText().toString().length() > 0 &&
                phoneField.getText().toString().substring(0, 1).equals("5") == false) {
            phoneField.setText("");
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email blocks saving with an alert; every other field may be empty and
                // is sent as trimmed text.
                if (emailField.getText().toString().equals(""))
                    appUtils.showAlert(activity.getResources().getString(R.string.email_bos_birkma), "", 3, 0, false);
                else {

                    // Sixteen localized step labels, handed to ProfilVeriDuzeltAsync together with
                    // mode 1.
                    ArrayList act = new ArrayList();
                    act.add(activity.getResources().getString(R.string.islm_1));
                    act.add(activity.getResources().getString(R.string.islm_2));
                    act.add(activity.getResources().getString(R.string.islm_3));
                    act.add(activity.getResources().getString(R.string.islm_4));
                    act.add(activity.getResources().getString(R.string.islm_5));
                    act.add(activity.getResources().getString(R.string.islm_6));
                    act.add(activity.getResources().getString(R.string.islm_7));
                    act.add(activity.getResources().getString(R.string.islm_8));
                    act.add(activity.getResources().getString(R.string.islm_9));
                    act.add(activity.getResources().getString(R.string.islm_10));
                    act.add(activity.getResources().getString(R.string.islm_11));
                    act.add(activity.getResources().getString(R.string.islm_12));
                    act.add(activity.getResources().getString(R.string.islm_13));
                    act.add(activity.getResources().getString(R.string.islm_14));
                    act.add(activity.getResources().getString(R.string.islm_15));
                    act.add(activity.getResources().getString(R.string.islm_16));

                    String photoPermission = "", messagePermission = "", gender = "", publicProfile = "",
                            birthday = "";

                    // Maps the gender spinner position to the sent code: position 0 gives "2",
                    // position 2 gives "3", and any other position (such as 1) gives "1".
                    if (genderSpinner.getSelectedItemPosition() == 0)
                        gender = "2";
                    else if (genderSpinner.getSelectedItemPosition() == 2)
                        gender = "3";
                    else
                        gender = "1";

                    // Each switch becomes a "1" or "0" string; these four flags are the last four
                    // arguments of the update call.
                    if (profilePhotoSwitch.isChecked())
                        photoPermission = "1";
                    else
                        photoPermission = "0";

                    if (photoVisibilitySwitch.isChecked())
                        messagePermission = "1";
                    else
                        messagePermission = "0";

                    if (publicProfileSwitch.isChecked())
                        publicProfile = "1";
                    else
                        publicProfile = "0";

                    if (birthdaySwitch.isChecked())
                        birthday = "1";
                    else
                        birthday = "0";

                    // The argument order is part of the request: "profilupdate", old password,
                    // email, name, new password, phone, gender code, marital position, birth date
                    // text, about text, message-permission position, photo-permission position,
                    // then the four switch flags.
                    final ProfilVeriDuzeltAsync Pva = new ProfilVeriDuzeltAsync(activity, fragmentManager, act, 1);
                    Pva.execute("profilupdate", oldPasswordField.getText().toString().trim(),
                            emailField.getText().toString().trim(), nameField.getText().toString().trim(),
                            newPasswordField.getText().toString().trim(),  phoneField.getText().toString().trim(),
                            gender, Integer.toString(maritalSpinner.getSelectedItemPosition()),
                            birthDateField.getText().toString().trim(),
                            aboutField.getText().toString().trim(),
                            Integer.toString(messagePermissionSpinner.getSelectedItemPosition()),
                            Integer.toString(photoPermissionSpinner.getSelectedItemPosition()),
                            photoPermission, messagePermission, publicProfile, birthday);


                }
            }
        });

        return rootView;
    }

    // Replaces the profile container with a fresh fragment built from the same activity and
    // manager, so the new one reloads the profile from the server. It then shows a popup and
    // resets the action bar title.
    public void reloadFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The tag lets the new fragment be found in the manager under "Profil_Ayar_Tag".
        fragmentTransaction.replace(R.id.content_frame_profil, new Profil_Fragment(activity, fragmentManager), "Profil_Ayar_Tag");
        fragmentTransaction.commit();
        // The cast below assumes the host is an AppCompatActivity with a support action bar.
        MessagePopup popup = new MessagePopup(activity, "", 1);
        popup.show();
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.pro_f_ayar));
    }
    // Builds the username change dialog from its own layout; usernameField and usernameDialog are
    // kept in fields because kaDuzelt reads the field on its worker thread and dismisses the
    // dialog on success.
    public final void showUsernameDialog(){
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View usernameDialogView = layoutInflater.inflate(R.layout.adapter_kadegistir, null);

        usernameField = (EditText) usernameDialogView.findViewById(R.id.kaedittext);
        Button usernameDoneButton = (Button)usernameDialogView.findViewById(R.id.kakaydet);

        usernameDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names shorter than two characters are rejected locally and never reach the
                // server; for example "a" shows the minimum-length message.
                if(usernameField.getText().length() < 2) {
                    appUtils.showMessage(activity.getResources().getString(R.string.ltf_en_2_krk), "", 2);
                }
                else {
                    new kaDuzelt().execute();
                }
            }
        });

        // The dialog has no positive button; the layout's own button submits, and the dialog stays
        // open until kaDuzelt reports success.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.yeni_kadi));
        // The empty listener still closes the dialog, since AlertDialog buttons dismiss it after
        // their listener runs.
        builder.setNegativeButton(activity.getResources().getString(R.string.up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(usernameDialogView);
        // Stored in a field so the success branch of kaDuzelt can close it; each call replaces the
        // previous reference.
        usernameDialog = builder.create();
        usernameDialog.show();
    }

    // Sends the new username to the server and turns the single "sonuc" code from the reply into a
    // message. Profil.getInstance().busy is raised before the request and lowered when a known
    // code arrives.
    public class kaDuzelt extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... arg0) {
            // Applied on the worker thread, where the connection below is opened.
            StrictMode.setThreadPolicy(threadPolicy);
            String result = "";
            try {
                // Uses Profil's static instance, so Profil must have been created before this task
                // runs.
                Profil.getInstance().busy = true;
                URL url = null;

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("islem", "kaduzelt"));
                // getResult on a Task that has not finished throws, and the outer catch then sets
                // errorFlag to 1.
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseMessaging.getInstance().getToken().getResult()));
                nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
                // Read from the dialog's field on the worker thread at send time, so the value is
                // the text as it was when the task started running.
                nameValuePairs.add(new BasicNameValuePair("ka", usernameField.getText().toString()));

                InputStream is = null;
                try {
                    url = new URL(MainActivity.SITE_URL + "/app2/banaozel.php");
                    URLConnection conn = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection httpURLConnection = (HttpURLConnection)conn;
                    httpURLConnection.setReadTimeout(Profil_Fragment.getReadTimeout());
                    httpURLConnection.setConnectTimeout(Profil_Fragment.getConnectTimeout());
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    OutputStream os = httpURLConnection.getOutputStream();
                    // The form body is written in ISO-8859-9 and the reply is read with the same
                    // charset below, so text in both directions uses one encoding.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));

                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();

                    // If any step above fails, is stays null; reading it below then throws too,
                    // which sets errorFlag and leaves kadegistir null.
                    httpURLConnection.connect();
                    is = httpURLConnection.getInputStream();
                } catch (Exception ex) {
                    errorFlag = 1;
                }
                String kadegistir = null;
                try {
                    // The 8 is the reader's buffer size in characters; each line gets a newline
                    // appended, which JSON parsing ignores.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    kadegistir = sb.toString();

                } catch (Exception ex) {
                    errorFlag = 1;
                }

                // Only "sonuc" from the first array element is used; a reply that is not such a
                // JSON array leaves result as the empty string without setting errorFlag.
                try {
                    JSONArray jA = new JSONArray(kadegistir);
                    JSONObject jO = jA.getJSONObject(0);
                    result = jO.getString("sonuc");
                } catch (JSONException ex) {

                }
            } catch (Exception ex) {
                errorFlag = 1;
            }
            return result;
        }

        /**
         * Maps the result code to a message: "0", "2", "3" and "4" each have their own text, "1"
         * is success, and anything else, including an empty result, shows a generic error.
         * errorFlag is checked afterwards, so a failed request can show two messages.
         */
        @Override
        public void onPostExecute(String result){
            Profil.getInstance().busy = true;
            // Closes the progress shown in onPreExecute by calling the same helper with the show
            // flag off.
            appUtils.showTaskProgress(getActivity(), 0, "", false, this, 0, false);
            try {
                // The whole chain sits in a catch-all, so an exception in any branch skips the
                // rest of that branch silently but still reaches the errorFlag check.
                if (result.equals("0")) {
                    Profil.getInstance().busy = false;
                    appUtils.showMessage(activity.getResources().getString(R.string.kl_st1), "", 1);
                }
                else if (result.equals("2")) {
                    Profil.getInstance().busy = false;
                    appUtils.showMessage(activity.getResources().getString(R.string.kl_st2), "", 1);
                }
                else if (result.equals("3")) {
                    Profil.getInstance().busy = false;
                    appUtils.showMessage(activity.getResources().getString(R.string.kl_st3), "", 1);
                }
                else if (result.equals("4")) {
                    Profil.getInstance().busy = false;
                    appUtils.showMessage(activity.getResources().getString(R.string.kl_st4), "", 1);
                }
                else if (result.equals("1")) {
                    // Success stores the new name, updates the on-screen username, hides the
                    // change button and closes the dialog.
                    Profil.getInstance().busy = false;
                    // The preferences file is named after the app's package, and the username goes
                    // under "kullaniciadi", so later reads of that key see the new name.
                    final String PREFS_NAME = activity.getPackageName();

                    Context context = activity.getApplicationContext();
                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("kullaniciadi", usernameField.getText().toString());
                    editor.apply();

                    appUtils.showMessage(activity.getResources().getString(R.string.kl_st5), "", 1);
                    usernameText.setText(usernameField.getText().toString());
                    changeUsernameButton.setVisibility(View.GONE);
                    // usernameDialog must be set, which holds because this task is only started
                    // from the dialog's button.
                    usernameDialog.dismiss();
                }

                else {
                    Profil.getInstance().busy = false;
                    appUtils.showMessage(activity.getResources().getString(R.string.error_occurence_please_try_again),
                            "Tamam", 3);
                }

            }
            catch (Exception  ex) {

            }

            // Raised by either catch in doInBackground; it is reset to 0 here so a later run
            // starts clean.
            if (errorFlag == 1) {
                appUtils.showMessage(activity.getResources().getString(R.string.kl_st6), "Tamam", 3);
                errorFlag = 0;
            }

        }

        /**
         * Runs on the UI thread before doInBackground; marks Profil busy and shows a progress
         * indicator bound to this task.
         */
        @Override
        public void onPreExecute(){
            Profil.getInstance().busy = true;
            appUtils.showTaskProgress(getActivity(), 1,
                    activity.getResources().getString(R.string.process_can_be_long_pls_wait), true, this, 0, false);
        }
    }

    // Fetches the profile with "islem" set to "profil" and appends the reply's 17 fields to
    // profileValues in a fixed order. onPostExecute reads those positions back into the form.
    public class profilbilgileri extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        public ArrayList<String> doInBackground(String... arg0) {
            // Applied on the worker thread before the network call below.
            StrictMode.setThreadPolicy(threadPolicy);

            try {

                URL url = null;

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("islem", "profil"));
                nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));
                // "yenisistem" is sent as "1" with every load.
                nameValuePairs.add(new BasicNameValuePair("yenisistem", "1"));

                InputStream is = null;
                try {
                    url = new URL(MainActivity.SITE_URL + "/app2/banaozel.php");
                    URLConnection conn = FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection httpURLConnection = (HttpURLConnection)conn;
                    // Uses AppHelper's timeouts, not this class's 80000 ms values.
                    httpURLConnection.setReadTimeout(AppHelper.readTimeout);
                    httpURLConnection.setConnectTimeout(AppHelper.connectTimeout);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));

                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();

                    httpURLConnection.connect();
                    is = httpURLConnection.getInputStream();
                } catch (Exception ex) {
                    errorFlag = 1;
                }


                // As in kaDuzelt, a failed connect leaves is null, this read throws and errorFlag
                // becomes 1.
                String profilrslt = null;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    profilrslt = sb.toString();

                } catch (Exception ex) {
                    errorFlag = 1;
                }

                // getString throws on the first missing key, and the catch swallows it, so the
                // list may end short; for example, if "medeni" is absent, only indices 0 to 13 are
                // filled.
                try {
                    JSONArray jA = new JSONArray(profilrslt);
                    JSONObject jO = jA.getJSONObject(0);

                    // Indices follow this order: 0 "ad", 1 "soyad", 2 "email", 3 "dogum", 4
                    // "hakkinda", 5 "cinsiyet", 6 "cepno", 7 "rumuz", 8 "hakpubgoz", 9
                    // "dogtargoz", 10 "cevrimici", 11 "profilfotogoz", 12 "fotogoz", 13
                    // "arkistekbilgi", 14 "medeni", 15 "otokayit", 16 "kaduzeltildi".
                    profileValues.add(jO.getString("ad"));
                    profileValues.add(jO.getString("soyad"));
                    profileValues.add(jO.getString("email"));
                    profileValues.add(jO.getString("dogum"));
                    profileValues.add(jO.getString("hakkinda"));
                    profileValues.add(jO.getString("cinsiyet"));
                    profileValues.add(jO.getString("cepno"));
                    profileValues.add(jO.getString("rumuz"));
                    profileValues.add(jO.getString("hakpubgoz"));
                    profileValues.add(jO.getString("dogtargoz"));
                    profileValues.add(jO.getString("cevrimici"));
                    profileValues.add(jO.getString("profilfotogoz"));
                    profileValues.add(jO.getString("fotogoz"));
                    profileValues.add(jO.getString("arkistekbilgi"));
                    profileValues.add(jO.getString("medeni"));
                    profileValues.add(jO.getString("otokayit"));
                    profileValues.add(jO.getString("kaduzeltildi"));
                } catch (JSONException ex) {

                }


            } catch (Exception ex) {
                errorFlag = 1;
            }
            // Returns the shared field itself, so onPostExecute reads the same list that later
            // loads keep appending to.
            return profileValues;
        }

        /**
         * Reads profValues by fixed index. A short or empty list throws IndexOutOfBoundsException
         * at the first missing index, the catch-all stops further filling, and the fields set so
         * far keep their values.
         */
        @Override
        public void onPostExecute(ArrayList<String> profValues){
            appUtils.handleProgressDialog(0, "", false, this, 0);

            try {
                // Warns when a stored phone number does not start with 5, but still shows it in
                // the field below.
                if (profValues.get(6).isEmpty() == false &&
                        profValues.get(6).toString().substring(0, 1).equals("5") == false) {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.cep_degis_gecerli), Toast.LENGTH_LONG).show();
                }

                // The username button appears only when index 15 ("otokayit") is "1" and index 16
                // ("kaduzeltildi") is "0"; for example "1" and "1" hides it.
                if (profValues.get(15).toString().equals("1") &&
                        profValues.get(16).toString().equals("0"))
                    changeUsernameButton.setVisibility(View.VISIBLE);
                else
                    changeUsernameButton.setVisibility(View.GONE);

                profValues.get(3).toString().split(".");

                // Keeps the picker's current date and only adds the listener; the birth date text
                // set below comes from the server, and the picker changes the text only when the
                // user moves it.
                birthDatePicker.init(birthDatePicker.getYear(), birthDatePicker.getMonth(), birthDatePicker.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the + 1; picking 5 March 2001
                                // gives 2 here and writes "5.3.2001".
                                birthDateField.setText(Integer.toString(dayOfMonth) + "." +
                                            Integer.toString(monthOfYear + 1) + "." + Integer.toString(year));

                            }
                        });

                // Each field takes the value at its list index; the text fields are filled in a
                // single pass after the button and picker setup above.
                nameField.setText(profValues.get(0).toString());
                newPasswordField.setText(profValues.get(1).toString());
                emailField.setText(profValues.get(2).toString());
                birthDateField.setText(profValues.get(3).toString());
                aboutField.setText(profValues.get(4).toString());
                // The "cinsiyet" value is used directly as the spinner position, so a non-numeric
                // value throws NumberFormatException and the catch-all skips every remaining
                // field.
                genderSpinner.setSelection(Integer.parseInt(profValues.get(5).toString()));
                phoneField.setText(profValues.get(6).toString());
                oldPasswordField.setText(profValues.get(7).toString());

                // Switches are only turned on for "1" and are never turned off here, so any other
                // value leaves the layout default.
                if (profValues.get(8).toString().equals("1")) {
                    publicProfileSwitch.setChecked(true);
                }

                if (profValues.get(11).toString().equals("1")) {
                    profilePhotoSwitch.setChecked(true);
                }

                // Index 10 ("cevrimici") selects the message-permission spinner position, and
                // index 12 below selects the photo-permission position.
                messagePermissionSpinner.setSelection(Integer.parseInt(profValues.get(10).toString()));

                if (profValues.get(9).toString().equals("1")) {
                    birthdaySwitch.setChecked(true);
                }

                photoPermissionSpinner.setSelection(Integer.parseInt(profValues.get(12).toString()));


                if (profValues.get(13).toString().equals("1")) {
                    photoVisibilitySwitch.setChecked(true);
                }

                maritalSpinner.setSelection(Integer.parseInt(profValues.get(14).toString()));
            }
            catch (Exception  ex) {

            }

            // A network or read failure shows the profile load error once and clears the flag; a
            // JSON error alone does not reach this message.
            if (errorFlag == 1) {
                appUtils.showMessage(activity.getResources().getString(R.string.profil_ykle_hata), "Tamam", 3);
                errorFlag = 0;
            }

        }

        /**
         * Shows a progress dialog tied to this task before the request starts; onPostExecute
         * closes it with the same helper.
         */
        @Override
        public void onPreExecute(){
            appUtils.handleProgressDialog(1, activity.getResources().getString(R.string.please_wait), true, this, 0);
        }

    }


}
