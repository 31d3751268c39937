/*
 * Login screen fragment. create() fills the activity, manager, title and helpers before
 * attachment. onCreateView inflates the layout and wires the one-time welcome GIF, the sign-up,
 * privacy and KVKK links, and a reminder popup whose dialog sends recovery requests through
 * ProfilVeriDuzeltAsync. It also wires a login button that runs LoginAsync with the two entered
 * fields. onActivityResult forwards every result to the CallbackManager created in onCreateView,
 * so onCreateView must run before any result arrives.
 */
package unnamed;

import ZalsaBex.FaceGiris;
import ZalsaBex.LoginAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.PolitikaActivity;
import com.pritera.deryaabla.R;

import java.util.ArrayList;

import tools.KullaniciKontrol;

/**
 * State is passed through fields set in create(), not through arguments, so an instance recreated
 * by the system has only what onAttach and onCreateView set again.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class LoginFragment extends Fragment {

    public FragmentManager fragmentManager;
    public Activity activity;
    public String title, position;
    public ImageView avatarView, lockView, dablaIconView, appGifView, loginCardView, closeGifView;
    public TextView kvkkText, signUpText, lineText, lineText2, loginInfoText, verticalLine1, verticalLine2, privacyText, reminderTitle;
    public Button sendButton;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public LayoutInflater inflater;
    public PopupMenu popupMenu;
    public String requestType, messageText;
    public EditText emailField, codeField;
    public CallbackManager resultHandler;
    public View reminderView, gifView;
    public KullaniciKontrol userChecker;
    public AppHelper preferences;
    public String mode = "giris";
    // Replaced by a new list on each reminder-menu choice; holds the parameter names passed to
    // ProfilVeriDuzeltAsync with the entered values.
    public ArrayList<String> requestParams = new ArrayList<String>();
    // accountKey is filled from TokenHelper in onCreateView and passed to FaceGiris after a
    // request-100 result.
    public String accountKey = "", pendingValue = "";

    // Sets fields directly and returns an unattached fragment; the caller must still add it
    // through a transaction.
    public static final LoginFragment create(Activity activity, FragmentManager fragmentManager, String pageTitle) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.activity = activity;
        loginFragment.fragmentManager = fragmentManager;
        loginFragment.title = pageTitle;
        loginFragment.preferences = new AppHelper(loginFragment.activity);
        loginFragment.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return loginFragment;
    }

    public final void openPolicy(String region) {
        Intent intent = new Intent(activity, PolitikaActivity.class);
        // The region string travels as the "bolge" extra, for example "gizlilik" from the privacy
        // link.
        intent.putExtra("bolge", region);
        startActivity(intent);
    }

    public void showLoginForm() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the membership container with a fresh instance that has the same activity,
        // manager and title, tagged "Uyegiris_Tag", and then retitles the action bar.
        fragmentTransaction.replace(R.id.content_frame_uyelik, LoginFragment.create(activity, fragmentManager, title), "Uyegiris_Tag");
        fragmentTransaction.commit();
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.uye_gr19));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK starts FaceGiris; it passes the "authAccount" extra
        // together with the fixed google login operation strings.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String account = data.getStringExtra("authAccount");
            new FaceGiris(activity, true, accountKey)
                    .execute("googlegirisandroid", "googlegiris", account, "googlegiris", "");
        }
        // Runs for every request code, including 100, so the CallbackManager sees every result
        // that reaches this fragment.
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity given to create() when there is one and uses the attaching activity
        // only as a fallback.
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Reads the token before the view is built, using the preferences helper that create()
        // stored.
        accountKey = TokenHelper.getToken(activity, preferences);

        View rootView = layoutInflater.inflate(R.layout.fragment_login, viewGroup, false);
        resultHandler = CallbackManager.Factory.create();
        kvkkText = rootView.findViewById(R.id.kvkkaydinlatmametni);
        // From here on, activity is the hosting activity, whatever create() was given.
        activity = getActivity();
        userChecker = new KullaniciKontrol(activity, LoginYeni.class, "", false);
        avatarView = rootView.findViewById(R.id.avatar);
        lockView = rootView.findViewById(R.id.lock);
        lineText = rootView.findViewById(R.id.txt_line);
        lineText2 = rootView.findViewById(R.id.txt_line2);
        loginInfoText = rootView.findViewById(R.id.girisbilgi_txt);
        verticalLine1 = rootView.findViewById(R.id.vertical_line1);
        verticalLine2 = rootView.findViewById(R.id.vertical_line2);
        signUpText = rootView.findViewById(R.id.kaydol_txt);
        dablaIconView = rootView.findViewById(R.id.d_abla_icon);
        loginCardView = rootView.findViewById(R.id.card_view_login);
        gifView = rootView.findViewById(R.id.gif_view);
        closeGifView = rootView.findViewById(R.id.close_gif);
        String signUpString = getResources().getString(R.string.hmn_kydol_hesap_yok);
        SpannableString spannableString = new SpannableString(signUpString);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The bold span covers characters 16 up to 40, exclusive, so the sign-up string resource
        // must be at least 40 characters long or setSpan throws.
        spannableString.setSpan(styleSpan, 16, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpText.setText(spannableString);
        appGifView = rootView.findViewById(R.id.app_gif);
        // Rebuilt from the current host so that later preference reads and writes use the attached
        // activity.
        preferences = new AppHelper(getActivity());

        // The welcome animation is shown until it has played once
        if (LoginYeni.getInstance() != null) {
            LoginYeni.getInstance();
            if (preferences.getPrefOrEmpty("girisanimasyongoster") != null) {
                LoginYeni.getInstance();
                // A stored "1" means the animation has already played, so the GIF, its frame and
                // the close button are hidden at once; any other stored value loads and plays the
                // GIF.
                if (preferences.getPrefOrEmpty("girisanimasyongoster").equalsIgnoreCase("1")) {
                    closeGifView.setVisibility(View.GONE);
                    gifView.setVisibility(View.GONE);
                    appGifView.setVisibility(View.GONE);
                } else {
                    ((RequestBuilder<GifDrawable>) Glide.with(this).asGif()
                            .load(R.drawable.welcome_gif)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object obj, Target<GifDrawable> target, DataSource dataSource, boolean z) {
                                    // A loop count of 1 makes the GIF end after one pass, so
                                    // onAnimationEnd fires exactly then.
                                    resource.setLoopCount(1);
                                    resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                        @Override
                                        public void onAnimationEnd(Drawable drawable) {
                                            super.onAnimationEnd(drawable);
                                            LoginYeni.getInstance();
                                            // Saving "1" makes every later creation of this view
                                            // skip the GIF; the close button appears only after
                                            // the animation ends.
                                            preferences.saveString("girisanimasyongoster", "1");
                                            closeGifView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationStart(Drawable drawable) {
                                            super.onAnimationStart(drawable);
                                        }
                                    });
                                    // Returning false lets Glide still put the GIF into
                                    // appGifView; the listener only hooks the animation callback.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                                    // Returning false leaves failure handling to Glide's normal
                                    // path.
                                    return false;
                                }
                            })
                            .placeholder((Drawable) null))
                            .into(appGifView);
                }
            }
        }

        // Tapping the close button or the GIF area hides the same three views, so either one
        // dismisses the welcome animation.
        closeGifView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeGifView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                appGifView.setVisibility(View.GONE);
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SignUpFragment signUpFragment = new SignUpFragment();
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Covers the whole content area with SignUpFragment and adds the transaction to
                // the back stack, so Back returns to this screen.
                transaction.replace(android.R.id.content, SignUpFragment.newInstance(activity, getActivity().getSupportFragmentManager(), ""))
                        .addToBackStack(null)
                        .commit();
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeGifView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                appGifView.setVisibility(View.GONE);
            }
        });

        // titleField is the first login input, pre-filled with the page title; it and messageField
        // are sent to LoginAsync as the two credentials.
        EditText messageField, titleField = rootView.findViewById(R.id.basliktext);
        titleField.setText(title);
        privacyText = rootView.findViewById(R.id.gizlilik_uyegirisi);
        kvkkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.openKvkkPage();
            }
        });
        View.OnClickListener pLis = new View.OnClickListener() {
            public void onClick(View view) {
                openPolicy("gizlilik");
            }
        };
        privacyText.setOnClickListener(pLis);
        EditText messageField2 = rootView.findViewById(R.id.mesajyaztext);
        messageField = messageField2;
        try {
            title.toString().trim().length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button loginButton = rootView.findViewById(R.id.girisyap);

        ((TextView) rootView.findViewById(R.id.girisbilgihatirlatma)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.hatirlatma, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        reminderView = LayoutInflater.from(activity).inflate(R.layout.alert_hatirlatmapa, null);
                        emailField = reminderView.findViewById(R.id.emailtext);
                        codeField = reminderView.findViewById(R.id.katext);
                        sendButton = reminderView.findViewById(R.id.hatirlatmagonder);
                        reminderTitle = reminderView.findViewById(R.id.hatirlatmabaslik);
                        preferences.applySegoeFont(emailField, codeField, sendButton, reminderTitle);
                        dialogBuilder = new AlertDialog.Builder(activity);
                        // The empty handler still closes the dialog, because AlertDialog dismisses
                        // itself after a button click.
                        dialogBuilder.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        dialogBuilder.setView(reminderView);
                        dialog = dialogBuilder.create();
                        requestParams = new ArrayList<String>();
                        int itemId = menuItem.getItemId();
                        // Phone recovery: the input accepts at most 10 digits, the code field
                        // stays visible, and the request type is "pakurtarmacep" with three
                        // parameter names.
                        if (itemId == R.id.cepgonder2) {
                            dialog.show();
                            requestParams.add("islem");
                            requestParams.add("email");
                            requestParams.add("kullaniciadi");
                            requestType = "pakurtarmacep";
                            emailField.setHint(activity.getResources().getString(R.string.uye_gr7));
                            emailField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                            emailField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            messageText = activity.getResources().getString(R.string.uye_gr8);
                        } else if (itemId == R.id.emailgonder2) {
                            dialog.show();
                            requestParams.add("islem");
                            requestParams.add("email");
                            requestParams.add("kullaniciadi");
                            reminderTitle.setText(activity.getResources().getString(R.string.uye_gr4));
                            // Email recovery uses the same three parameter names and the code
                            // field, with the "pakurtaremail" request type.
                            requestType = "pakurtaremail";
                            emailField.setHint(activity.getResources().getString(R.string.uye_gr6));
                            messageText = activity.getResources().getString(R.string.uye_gr5);
                        } else if (itemId == R.id.kaunuttum) {
                            dialog.show();
                            requestParams.add("islem");
                            requestParams.add("email");
                            reminderTitle.setText(activity.getResources().getString(R.string.uye_gr3));
                            // Hiding the code field sends the Send button down its email-only
                            // branch, which posts "kakurtar" with the two parameter names.
                            codeField.setVisibility(View.GONE);
                            emailField.setHint(activity.getResources().getString(R.string.uye_gr2));
                            messageText = activity.getResources().getString(R.string.uye_gr1);
                        }
                        // The branch is chosen by whether the code field is visible. When it is
                        // visible, an alert appears only if both fields are empty; for example,
                        // code "ab" with an empty email still sends requestType, "", "ab". When it
                        // is hidden, the email field alone must be non-empty.
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (codeField.getVisibility() == View.VISIBLE) {
                                    if (codeField.getText().toString().trim().length() < 1 && emailField.getText().toString().trim().length() < 1) {
                                        preferences.showAlert(activity.getResources().getString(R.string.uye_gr9), "", 2, 0, false);
                                    } else {
                                        new ProfilVeriDuzeltAsync(activity, null, requestParams, 1).execute(requestType, emailField.getText().toString().trim(), codeField.getText().toString().trim());
                                    }
                                } else if (emailField.getText().toString().trim().length() < 1) {
                                    preferences.showAlert(activity.getResources().getString(R.string.uye_gr9), "", 2, 0, false);
                                } else {
                                    new ProfilVeriDuzeltAsync(activity, null, requestParams, 1).execute("kakurtar", emailField.getText().toString().trim());
                                }
                            }
                        });
                        // Returning false reports the menu click as not handled to PopupMenu.
                        return false;
                    }
                });
            }
        });
        try {
            preferences.applySegoeFont(titleField, messageField, loginButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reads the "pos" extra from the hosting intent; any failure, such as missing extras,
            // leaves position as "".
            position = activity.getIntent().getExtras().getString("pos");
        } catch (Exception e) {
            e.printStackTrace();
            position = "";
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Input made only of spaces counts as empty because of trim, so both fields need
                // real text before LoginAsync runs.
                if (titleField.getText().toString().trim().equals("") || messageField.getText().toString().trim().equals("")) {
                    preferences.showAlert(activity.getResources().getString(R.string.uye_gr9), "", 2, 0, false);
                } else {
                    // LoginAsync receives the trimmed first and second fields in that order,
                    // together with the position read above.
                    new LoginAsync(activity, position).execute(titleField.getText().toString().trim(), messageField.getText().toString().trim());
                }
            }
        });

        return rootView;
    }
}
