/*
 * Shows a sign-up screen offering Facebook, Google account and email registration, plus a link
 * that swaps in the login screen. Each registration button first shows a data-protection notice,
 * whose read button opens showPolicyDialog with a route number. Its accept button starts that
 * route: Facebook through the SDK login button, Google through the account picker whose result
 * returns in onActivityResult, or email through showEmailDialog posting to the server. Social
 * results go to FaceGiris with the device token fetched in onCreateView. Build the fragment
 * through newInstance so activity, fragment manager and session helper are set before the view is
 * created.
 */
package unnamed;

import ZalsaBex.FaceGiris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.AccountPicker;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PolitikaActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.ServiceType;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.KullaniciKontrol;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

@SuppressLint({"NewApi", "ValidFragment"})
public class SignUpFragment extends Fragment {
  public String Tag;
  public Activity activity;
    public String pos;
    public TextView loginNowText;
    public LoginButton facebookLoginButton;
    public ImageView facebookLoginImage;
    public FragmentManager fragmentManager;
    public AppHelper sessionManager;
    // Device token fetched in onCreateView and sent with email, Facebook and Google registrations;
    // empty until then.
    public String token="";
    // Last address confirmed in the email dialog, used to prefill the dialog when it reopens after
    // a server rejection.
    public  String lastEmail="";

    // Created in onCreateView, which must run before onActivityResult since every result is
    // forwarded to it.
    public CallbackManager callbackManager;
    public String loginSource = "giris";
    public ArrayList<String> pendingItems = new ArrayList<>();
    public TextView emailText;
    public TextView kvkkText;

    public View gifView;
    public KullaniciKontrol userController;
    public ImageView googleLoginButton;
    public ImageView tekTikUyelik;
    public ImageView dAblaIcon;
    public ImageView appGif;
    public ImageView closeGif;
    public RelativeLayout uyeXmlLayout;
    public RelativeLayout linearLayout1, rvLayout2, rvLayout4;
    public ConstraintLayout constraintRoot;
    public ImageView bottomBack,arkImage,cardViewRegister;
    public View verticalLine1, verticalLine2, verticalLine3;
    public TextView kayitText, gizlilikText;



  // Fills the fields the fragment needs before onCreateView; a null activity falls back to the
  // running LoginYeni instance. onCreateView later replaces both activity and sessionManager with
  // ones built from getActivity().
  public static final SignUpFragment newInstance(Activity activity, FragmentManager fragmentManager, String Tag) {
      SignUpFragment mFragment = new SignUpFragment();
      mFragment.activity = activity;
      if (activity == null) {
          mFragment.activity = LoginYeni.getInstance();
      }
      mFragment.fragmentManager = fragmentManager;
      mFragment.Tag = Tag;
      mFragment.sessionManager = new AppHelper(activity);
    return mFragment;
  }
    // Asks for an email, registers it on the server and reports the outcome. The dialog closes
    // only through its buttons. The filter blocks confirmation until AppHelper.isValidEmail
    // accepts the text, and input type 32 is the platform's email-address text variation.
    public final void showEmailDialog() {
        new LovelyTextInputDialog(activity).setIcon(R.drawable.email3).setCancelable(false).setTitle(getResources().getString(R.string.email_yaz)).setMessage(getResources().getString(R.string.u_link_send))
                .setInitialInput(lastEmail).setInputFilter(getResources().getString(R.string.gecerli_email), new LovelyTextInputDialog.TextFilter() {
            @Override
            public boolean check(String name) {
                return (AppHelper.isValidEmail(name));
            }
        }).setInputType(32).setConfirmButton(getResources().getString(R.string.gonder_kayit), new LovelyTextInputDialog.OnTextInputConfirmListener() {
            @Override
            public void onTextInputConfirmed(final String name) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator stays up until onSuccess or onFailure hides it.
                        AppHelper.showLoading(getResources().getString(R.string.uyelik_olusturuluyor), true, activity);
                    }
                });
                lastEmail=name;
                final AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("islem", "emailkayit");
                params.put("email", name);
                params.put("token", token);
                // A failure reading the phone model only blanks that field, so the request still
                // goes out.
                try {
                    params.put("telmodel", DeviceInfo.getPhoneModel());
                } catch (Exception e) {
                    params.put("telmodel", "");
                }
                params.put("deviceid", sessionManager.getAndroidId());
                String requesUrl = MainActivity.SITE_URL+"/app2/json/emailkayit.php";
                client.post(requesUrl, params, new BaseJsonHttpResponseHandler<Object>() {
                    // Returns null, so responseObj in the callbacks is always null and onSuccess
                    // parses the raw body itself.
                    @Override
                    public Object parseResponse(String responseBody, boolean isFailure) throws Throwable {
                        return null;
                    }

                    @Override
                    public void onSuccess(int paramInt, Header[] header, String resonse, Object responseObj) {
                        try {
                            // Hiding the loader is posted before parsing, so it goes away even if
                            // the body is not valid JSON.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppHelper.showLoading(getResources().getString(R.string.uyelik_olusturuluyor), false, activity);
                                }
                            });
                            // Expects a JSON array whose first object carries veri, mesaj and, on
                            // success, kullaniciadi. A missing key or malformed body lands in the
                            // catch below, which only logs it and shows no message.
                            final JSONObject userJson = (JSONObject) (new JSONArray(resonse)).get(0);
                            // Any veri other than the string 1 is a rejection. The email dialog
                            // reopens prefilled with the rejected address, and the server's mesaj
                            // is shown with the error icon.
                            if (!userJson.getString("veri").equals("1")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            showEmailDialog();
                                            try {
                                                sessionManager.showInfoDialog(userJson.getString("mesaj"), "", R.drawable.hata, "Tamam", false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                    }
                                });
                            } else {
                                // Success stores the address and the returned user name before
                                // showing mesaj. The info dialog gets true here and false on every
                                // error path.
                                sessionManager.saveString("signupemail", name);
                                sessionManager.saveString("signupusername", userJson.getString("kullaniciadi"));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            try {
                                                sessionManager.showInfoDialog(userJson.getString("mesaj"), "", R.drawable.onayson, "Tamam", true);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, Object data) {
                        // A network or HTTP failure hides the loader and shows a fixed
                        // connection-error text. The email dialog is not reopened; lastEmail only
                        // prefills it the next time the user starts the email route.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.showLoading(activity.getString(R.string.uyelik_olusturuluyor), false, activity);
                                sessionManager.showInfoDialog("Bağlantı hatası oluştu. Lütfen tekrar deneyin.", "", R.drawable.hata, "Tamam", false);
                            }
                        });
                    }


                });
            }
        }).setNegativeButton(getResources().getString(R.string.vazgec),null).show();
    }

    // The positive and negative buttons open the terms (kosullar) and privacy (gizlilik) sections
    // of PolitikaActivity. Only the neutral accept button starts the route chosen by type: 1
    // Facebook, 2 Google account picker, 3 email dialog; any other value does nothing.
    public final void showPolicyDialog(final  int type){
        new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setIcon(R.drawable.infoyeni2)
                .setTitle(getResources().getString(R.string.privacy_policy))
                .setMessage(getResources().getString(R.string.be_sure))
                .setPositiveButton(getResources().getString(R.string.read_policy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     openPolicyPage("kosullar");
                    }
                }).setNegativeButton(getResources().getString(R.string.read_privacy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             openPolicyPage("gizlilik");
            }
        }).setNeutralButton(getResources().getString(R.string.i_accept), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case 1:
                        // A failure showing the wait toast is only logged, so the login click
                        // still happens.
                        try {
                            Toast.makeText(activity, getResources().getString(R.string.wait_pls), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Triggers the SDK LoginButton, whose callback registered in onCreateView
                        // receives the result.
                        facebookLoginButton.performClick();
                        break;
                    case 2:
                        try {
                            Toast.makeText(activity, getResources().getString(R.string.wait_pls), Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Restricts the picker to Google accounts; request code 100 must match the
                        // check in onActivityResult.
                        Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(Arrays.asList("com.google")).build());
                        startActivityForResult(intent, 100);
                        break;
                    case 3:
                        showEmailDialog();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    // bolge names the section PolitikaActivity should show, either kosullar or gizlilik as used in
    // this class.
    public final void openPolicyPage(String bolge) {
        Intent pactivity = new Intent(activity, PolitikaActivity.class);
        pactivity.putExtra("bolge", bolge);
        startActivity(pactivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's result is forwarded first on every call so the SDK callback fires, whatever
        // the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The Google account picker reports back under code 100; cancellation or other codes fall
        // through with no action.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
          // authAccount carries the picked account name. It goes in the slot the Facebook call
          // uses for the email, with fixed text in the id and name slots and an empty last item.
          String x = data.getStringExtra("authAccount");
          FaceGiris gir = new FaceGiris(activity, true, token);
          gir.execute(new String[]{"googlegirisandroid", "googlegiris",x, "googlegiris", ""});

        }
    }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Keeps an activity given to newInstance; only a fragment built without one takes the
    // attaching activity.
    if (this.activity == null) {
      this.activity = activity;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The token is fetched first since every login route started from this screen sends it.
        token=TokenHelper.getToken(activity, sessionManager);

        // The SDK is initialized and the callback manager created before the LoginButton is wired
        // to them further down.
        FacebookSdk.fullyInitialize();
        callbackManager = CallbackManager.Factory.create();
        int layoutId = R.layout.fragment_kaydol;

        View view = inflater.inflate(layoutId, container, false);
        dAblaIcon = view.findViewById(R.id.d_abla_icon);
        uyeXmlLayout = view.findViewById(R.id.uyexml);
        arkImage = view.findViewById(R.id.img_ark1);
        linearLayout1 = view.findViewById(R.id.linear_1);
        rvLayout2 = view.findViewById(R.id.rv_2);
        rvLayout4 = view.findViewById(R.id.rv_4);
        constraintRoot = view.findViewById(R.id.cl_1);
        verticalLine1 = view.findViewById(R.id.vertical_line1);
        verticalLine2 = view.findViewById(R.id.vertical_line2);
        verticalLine3 = view.findViewById(R.id.vertical_line3);





        gifView = view.findViewById(R.id.gif_view);

        closeGif = view.findViewById(R.id.close_gif);

        // From here on, the host activity replaces whatever newInstance stored.
        activity = getActivity();
        appGif = view.findViewById(R.id.app_gif);
        kvkkText = view.findViewById(R.id.kvkkaydinlatmametni);
        kayitText = view.findViewById(R.id.kayit_txt);



        userController = new KullaniciKontrol(activity, LoginYeni.class, "", false);
        facebookLoginButton = (LoginButton) view.findViewById(R.id.login_button);
        googleLoginButton = (ImageView) view.findViewById(R.id.googlelogin);
        tekTikUyelik = (ImageView) view.findViewById(R.id.tektikuyelik);
        facebookLoginImage = (ImageView) view.findViewById(R.id.facebookloginbutton);
        cardViewRegister = view.findViewById(R.id.card_view_register);
        bottomBack = view.findViewById(R.id.bottom_back);

        loginNowText = view.findViewById(R.id.login_now_txt);
        emailText = view.findViewById(R.id.email_textv);

        String gEmailHint = getResources().getString(R.string.hmn_giris_yap_hesap_var);
        SpannableString spannableString = new SpannableString(gEmailHint);
        StyleSpan bs = new StyleSpan(android.graphics.Typeface.BOLD);
        // Bolds characters 16 to 30 of the login hint, since the end index is exclusive; a hint
        // text shorter than 31 characters makes setSpan throw.
        spannableString.setSpan(bs, 16, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginNowText.setText(spannableString);



        // Rebuilt from the host activity, replacing the helper created in newInstance.
        sessionManager = new AppHelper(getActivity());
        // The welcome GIF is only considered while LoginYeni is running. Flag 1 means it already
        // played to the end, so all its views are hidden; otherwise it is loaded and played.
        if (LoginYeni.getInstance() != null) {
            if (sessionManager.getPrefOrEmpty("girisanimasyongoster") != null) {
                if (sessionManager.getPrefOrEmpty("girisanimasyongoster").equalsIgnoreCase("1")) {
                    closeGif.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    appGif.setVisibility(View.GONE);
                }else {
                    Glide.with(this).asGif().load(R.drawable.welcome_gif).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // One loop only. The flag is saved when that loop ends, so closing the
                            // GIF early leaves it to play again next time.
                            resource.setLoopCount(1);
                            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    sessionManager.saveString("girisanimasyongoster", "1");
                                    // The close button appears only after the animation has
                                    // finished.
                                    closeGif.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationStart(Drawable drawable) {
                                    super.onAnimationStart(drawable);
                                }
                            });
                            // Returning false lets Glide still put the GIF into appGif.
                            return false;
                        }
                    }).placeholder(null).into(appGif);
                }
            }
        }
        // Both the close button and the overlay itself dismiss the GIF by hiding the same three
        // views.
        closeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGif.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                appGif.setVisibility(View.GONE);
            }
        });
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGif.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                appGif.setVisibility(View.GONE);
            }
        });

            // Replaces the whole content area with the login screen; no back-stack entry is added,
            // so back does not return here.
            loginNowText.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                      LoginFragment loginFragment = LoginFragment.create(activity, getActivity().getSupportFragmentManager(), "");
                      fragmentTransaction.replace(android.R.id.content, loginFragment).commit();
                  }
              });


        // The one-tap sign-up, Facebook and Google buttons all show the same notice first. Its
        // read button opens the policy dialog with route 3, 1 or 2 respectively.
        tekTikUyelik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(activity)
                        .setIcon(R.drawable.y_infoyeni)
                        .setTitle(getResources().getString(R.string.kvkk_text_title))
                        .setMessage(R.string.kvkkaydinlatmametni)
                        .setPositiveButton(getResources().getString(R.string.i_read), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPolicyDialog(3);
                            }
                        })
                        .show();
            }
        });

        facebookLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(activity)
                        .setIcon(R.drawable.y_infoyeni)
                        .setTitle(getResources().getString(R.string.kvkk_text_title))
                        .setMessage(R.string.kvkkaydinlatmametni)
                        .setPositiveButton(getResources().getString(R.string.i_read), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPolicyDialog(1);
                            }
                        })
                        .show();
            }
        });
        // Without Google services, the button is made invisible but keeps its place in the layout.
        if (ServiceType.GOOGLE_SERVICES != ServiceDetector.detect(activity)) {
            googleLoginButton.setVisibility(View.INVISIBLE);
        }
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    new LovelyStandardDialog(activity)
                            .setTitle(getResources().getString(R.string.kvkk_text_title))
                            .setIcon(R.drawable.y_infoyeni)
                            .setMessage(R.string.kvkkaydinlatmametni).setPositiveButton(getResources().getString(R.string.i_read), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPolicyDialog(2);
                        }
                    }).show();
            }
        });
        // Only the email permission is requested, matching the email field read from the profile
        // below.
        facebookLoginButton.setPermissions(Arrays.asList(
                "email"
        ));



        // Ties the login flow to this fragment so its result arrives in onActivityResult and
        // reaches callbackManager.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // Asks the Graph API for the user's own profile asynchronously. optString turns
                // any missing id, email or name into an empty string before FaceGiris gets them.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        FaceGiris gir = new FaceGiris(activity, true, token);
                        gir.execute(new String[]{"facegirisandroid", object.optString("id"), object.optString("email"), object.optString("name"), ""});
                    }
                });

                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error only show a toast; no retry is started.
                Toast.makeText(activity, getResources().getString(R.string.user_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(activity, getResources().getString(R.string.facebook_error_login), Toast.LENGTH_LONG).show();
            }
        });

        gizlilikText = (TextView) view.findViewById(R.id.gizlilik_uyegirisi);

        // kvkk text click
        kvkkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the KVKK page through the session helper rather than PolitikaActivity.
               sessionManager.openKvkkPage();
            }
        });

        // gizlilik text click
        gizlilikText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPolicyPage("gizlilik");
            }
        });

        // pos comes from the host activity's intent. Missing extras end in the catch and leave pos
        // empty, while extras without pos give null.
        try {
            pos = activity.getIntent().getExtras().getString("pos");
        } catch (Exception e) {
            e.printStackTrace();
            pos = "";
        }
        return view;
    }

}
