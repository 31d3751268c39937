/*
 * Asks a server whether the current user can still get a new-year gift, then either shows a
 * bouncing gift button or goes straight to the spinning greeting image. Tapping the gift posts a
 * claim with the user's name and token. On success it adds the returned credit to the stored
 * balance and shows the happy screen with a confetti burst, then shows the server's message in a
 * dialog 1.2 seconds later. The instance flags giftClaimed and statusChecked stop each request
 * from being repeated once a reply has come back, for the life of this activity instance.
 */
package com.pritera.deryaabla;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class NewYearActivity extends AppCompatActivity {

    public ImageView giftButton, happyNewYearImage;
    public KonfettiView confettiView;
    /**
     * Set once a claim request gets a success reply, even if that reply cannot be parsed; after
     * that onGiftClicked does nothing.
     */
    public boolean giftClaimed = false;
    public RelativeLayout mainLayout, relativeLayoutHappy;
    public AppHelper account;
    /**
     * Only set when a status reply parses, so a failed or malformed check leaves it false.
     */
    public boolean statusChecked = false;

    /**
     * Must run after setContentView, or every lookup finds no view and the later visibility calls
     * fail.
     */
    public final void findViews() {
        relativeLayoutHappy = (RelativeLayout) findViewById(R.id.relativeLyHappy);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        giftButton = (ImageView) findViewById(R.id.giftBtn);
        happyNewYearImage = (ImageView) findViewById(R.id.happyNewYearImg);
        confettiView = (KonfettiView) findViewById(R.id.viewKonfetti);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_year);
        findViews();
        // Created before the listener is attached, because onGiftClicked reads the token from it.
        account = new AppHelper(this);
        try {
            // Any exception here is printed and ignored, and the views keep the visibility the
            // layout gives them.
            checkNewYearStatus();
        } catch (Exception exc){
            exc.printStackTrace();
        }

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot send several claims; the
                // failure callback enables it again so the user can retry.
                giftButton.setClickable(false);
                try {
                    onGiftClicked();
                }catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
    }

    public final void onGiftClicked(){
        if(!giftClaimed) {
            final AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            UserInfo userInfo = new UserInfo(NewYearActivity.this);
            params.put("username", userInfo.username);
            params.put("token", account.getToken());
            // parseResponse returns null, so the handler's typed result is unused and the raw
            // content string is parsed by hand in onSuccess.
            httpClient.post(MainActivity.API_URL + "/api/newyear", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public Object parseResponse(String response, boolean sync) throws Throwable {
                    return null;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object tag) {
                    giftButton.setClickable(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content, Object tag) {
                    // Hidden on any success reply, so the gift cannot be tapped again; making it
                    // clickable again has no visible effect while it is gone.
                    giftButton.setVisibility(View.GONE);
                    giftButton.setClickable(true);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getInt and getString throw if a key is missing, which skips the credit
                        // update and the happy screen but still reaches giftClaimed = true.
                        final int receivedCredit = jsonObject.getInt("credit");
                        final String messageStr = jsonObject.getString("message");
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Total time and interval are both 1200 ms, so only onFinish
                                    // matters and the dialog appears about 1.2 seconds after the
                                    // reply, once the confetti has started.
                                    new CountDownTimer(1200, 1200) {
                                        public void onTick(long millisUntilFinished) {
                                            // not used
                                        }

                                        @Override
                                        public void onFinish() {
                                            try {
                                                // Skips the dialog if the user has already left the
                                                // screen, since a dialog cannot be shown on a
                                                // closing activity.
                                                if (!isFinishing()) {
                                                    new LovelyStandardDialog(NewYearActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                                            .setIcon(R.drawable.new_year_gift_box)
                                                            .setTitle(getResources().getString(R.string.new_year_gift_title))
                                                            .setMessage(messageStr)
                                                            .setPositiveButton(getResources().getString(R.string.tamam_str), null)
                                                            .setTopColor(getResources().getColor(R.color.md_red_400)
                                                            ).show();
                                                }
                                            } catch (Resources.NotFoundException resExc) {
                                                resExc.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            });
                        }catch (Resources.NotFoundException resExc){
                            resExc.printStackTrace();
                        }
                        // The new balance is the stored count plus the reply's credit, for example
                        // 50 stored and 10 received gives 60.
                        account.setCredits(account.getCreditCount() + receivedCredit);
                        try {
                            // Errors from refreshing the main screen are printed and ignored so
                            // the claim still completes and the happy screen still shows.
                            MainActivity.getInstance().refreshCreditViews();
                        }catch (Exception exc){
                            exc.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHappyScreen();
                            }
                        });
                    }catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Outside the JSON try block, so a malformed reply still blocks further
                    // claims.
                    giftClaimed = true;
                }
            });
        }
    }

    /**
     * Called on the UI thread after a claim succeeds; it reveals the greeting overlay, spins the
     * image and fires one confetti burst.
     */
    public final void showHappyScreen(){
        relativeLayoutHappy.setVisibility(View.VISIBLE);
        happyNewYearImage.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_splash);
        happyNewYearImage.setAnimation(rotate);

        DisplayMetrics displayM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayM);
        Drawable drawable1 = getResources().getDrawable(R.drawable.confetti_one);
        Drawable drawable2 = getResources().getDrawable(R.drawable.confetti_two);
        Drawable drawable3 = getResources().getDrawable(R.drawable.confetti_three);
        Drawable drawable4 = getResources().getDrawable(R.drawable.confetti_four);

        // Each of the four drawables becomes a confetti shape. The burst sends 200 pieces in any
        // direction from 0 to 359 degrees, at speeds from 1 to 12, and they fade out after 1000
        // ms.
        final Shape.DrawableShape confettiBuilder1 = new Shape.DrawableShape(drawable1, false);
        final Shape.DrawableShape confettiBuilder2 = new Shape.DrawableShape(drawable2, false);
        final Shape.DrawableShape confettiBuilder3 = new Shape.DrawableShape(drawable3, false);
        final Shape.DrawableShape confettiBuilder4 = new Shape.DrawableShape(drawable4, false);

        // Confetti from the horizontal centre, a third down the view
        confettiView.build()
                .setDirection(0, 359)
                .setSpeed(1f, 12f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1000)
                .addShapes(confettiBuilder1,
                        confettiBuilder2,
                        confettiBuilder3,
                        confettiBuilder4)
                .addSizes(new Size(24, 30f))
                .setPosition(confettiView.getX() + confettiView.getWidth() / 2,
                        (confettiView.getY() + (confettiView.getHeight() / 3)))
                .burst(200);

    }

    /**
     * Sends only the username; the reply's status field decides whether the gift or the greeting
     * is shown.
     */
    public final void checkNewYearStatus(){
        if(!statusChecked) {
            final AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            UserInfo userInfo = new UserInfo(NewYearActivity.this);
            params.put("username", userInfo.username);
            httpClient.post(MainActivity.API_URL + "/api/newyear/check", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public Object parseResponse(String response, boolean sync) throws Throwable {
                    return null;
                }

                // On failure nothing changes on screen and statusChecked stays false.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object tag) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content, Object tag) {
                    try{
                        JSONObject jsonObject = new JSONObject(content);
                        // A false status means the gift is not available, so the button is hidden
                        // and only the spinning greeting shows; getBoolean throws if the key is
                        // missing, leaving both views unchanged.
                        if(!jsonObject.getBoolean("status")){
                            giftButton.setVisibility(View.GONE);
                            happyNewYearImage.setVisibility(View.VISIBLE);
                            Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_splash);
                            happyNewYearImage.setAnimation(rotate);
                        }else{
                            try{
                                giftButton.setVisibility(View.VISIBLE);
                                Animation gift_animation = AnimationUtils.loadAnimation(NewYearActivity.this, R.anim.bounce_gift_anim);
                                giftButton.setAnimation(gift_animation);

                                // Posted to the main looper 3000 ms after the gift appears so the
                                // bounce animation plays first. The tooltip above the button hides
                                // itself after 1000 ms or when tapped.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        ViewTooltip
                                                .on(NewYearActivity.this, giftButton)
                                                .clickToHide(true)
                                                .position(ViewTooltip.Position.TOP)
                                                .setTextGravity(17)
                                                .arrowHeight(20).autoHide(true, 1000)
                                                .arrowWidth(20)
                                                .color(getResources().getColor(R.color.red))
                                                .textColor(getResources().getColor(R.color.white))
                                                .text(getResources().getString(R.string.new_year_tooltip_txt))
                                                .textTypeFace(Typeface.DEFAULT_BOLD)
                                                .show();
                                    }
                                }, 3000);

                            }catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                        // Reached in both branches, but only when the reply parsed as JSON with a
                        // status field.
                        statusChecked = true;
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

}
