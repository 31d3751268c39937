/*
 * Runs a three-reel slot screen whose symbols, spin cost and spin outcomes all come from one
 * server endpoint, with each request told apart by its "slotgame" parameter (init, start, result,
 * slotwinners). On create, getInitInShort loads the image URLs and price, builds a ReelController
 * per ViewFlipper and fills the flippers. A paid or free spin then goes runClick → runItSecond,
 * which gets the target index from the server before spinning the reels. The stop listener on
 * reel3 judges the reels and, for a real spin, asks getWheelValue for the prize. A trial spin
 * instead picks a local random index and plays the win effects without a result request; fields
 * such as direction, requiredPrice, setWinIndex and autoStart carry state between these async
 * callbacks.
 */
package zenvorix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import unnamed.Tracker;
import unnamed.ReelController;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.AdHelper;

/**
 * The local credit count is adjusted here directly: lowered when a paid start succeeds, raised
 * when a result carries a credit gift.
 */
public class SlotGameActivity extends AppCompatActivity {

    private AdHelper ad;
    private MediaPlayer notes;
    /**
     * Value of the server's "right" field; 1 means the next spin is free (no credit check, no
     * local deduction, free-run label). Starts at -1, so before init succeeds every spin is
     * treated as paid.
     */
    private int direction = -1;
    private ReelController reel1, reel2, reel3;
    /**
     * requiredPrice is the credit cost from init; imageSize is the number of symbol URLs, shared
     * by all three reels; setWinIndex is the target index returned by a start request and sent
     * back with the result request.
     */
    private int requiredPrice, imageSize, setWinIndex;
    ViewFlipper vf1, vf2, vf3;
    TextView runIt, testIt, footerText;
    AlertDialog dialogForWinners;
    /**
     * True only during a trial spin, so the reel3 stop handler plays the win effects itself
     * instead of calling getWheelValue; that handler resets it, and runItSecond clears it too.
     */
    private boolean autoStart = false;
    /**
     * Symbol image URLs in server order; position i here becomes child i in every flipper, which
     * lets one index name the same symbol on all reels.
     */
    private List<String> allImages = new ArrayList<>();
    /**
     * Paid-run label built during init from the price, reused whenever direction switches back
     * from free.
     */
    private String runItTxt = "";
    private AppHelper appHelper;
    private LayoutInflater layoutInflaterForWinners;
    RelativeLayout anchoredAds, topBgLayout, topLayout;
    NestedScrollView scrollView;
    private CountDownTimer timer;
    private Button howItWorks, lastWinners;
    CircleImageView rootCircle;
    ImageView upButton, downButton;
    private MediaPlayer mediaPlayerSlotMachineWinSound;

    /**
     * Retry waits in milliseconds. index walks through them and is shared by the winners and init
     * retry paths, so together they make at most four retries, waiting 4 s, then 3 s, 2 s and 1 s.
     */
    private int delays[] = {4000, 3000, 2000, 1000};
    private int index = 0;

    ListView winnnersList;
    /**
     * Set only after an init response is fully parsed; guards getInitInShort against a second run.
     */
    private boolean isImagesSet = false;

    /**
     * Order matters: init() binds the views every later step touches, and appHelper must exist
     * before the alert and trial checks below use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_game);
        layoutInflaterForWinners = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        init();
        appHelper = new AppHelper(this);

        // Posted so the scroll runs after layout, when topBgLayout.getTop() holds its measured
        // position rather than zero.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, topBgLayout.getTop());
            }
        });

        ad = new AdHelper(this, getApplicationContext());
        ad.load(anchoredAds);

        notes = MediaPlayer.create(this, R.raw.notses);
        mediaPlayerSlotMachineWinSound = MediaPlayer.create(this, R.raw.slot_machine_win);


        // An empty slotGame value on MainActivity means maintenance; the dialog then blocks the
        // screen and its button closes it. Any exception raised by this check is only logged.
        try {
            if (MainActivity.getInstance() != null && MainActivity.getInstance().slotGame.equals("")) {
                showMaintenanceMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The intro alert appears on each visit until its OK button records it as shown.
        if (!appHelper.hasSlotGameAlert()) {
            showInfoAlertBox();
        }

        // This only makes the trial button visible; when a trial is already recorded the button
        // keeps its layout visibility.
        boolean slot_try = appHelper.hasSlotTrial();
        if (slot_try == false) {
            testIt.setVisibility(View.VISIBLE);
        }

        howItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_url_slot_game)));
                startActivity(i);
            }
        });

        lastWinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWinnersDialog();
            }
        });

        // init icin
        getInitInShort();

        // runIt's clickability is toggled by init and by each spin, which keeps these handlers
        // from starting overlapping spins.
        runIt.setOnClickListener(this::runClick);
        testIt.setOnClickListener(this::testClick);

        new Tracker();
        appHelper.waitForLayout(this, "fallabeni", topLayout);


    }

    /**
     * Non-cancelable, so the only way out is the button, which finishes the activity.
     */
    private void showMaintenanceMode() {
        new LovelyStandardDialog(this).setTopColor(getResources().getColor(R.color.ana_mor_orta)).setIcon(R.drawable.slot_alert_image).setCancelable(false).setMessage(getResources().getString(R.string.slot_bakim_modu_text)).setPositiveButton("Tamam", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).show();
    }


    /**
     * Inflates the list layout, shows the dialog, then binds winnnersList before fetching so the
     * success callback has a list to fill. Each open builds a new dialog and replaces
     * dialogForWinners.
     */
    private void openWinnersDialog() {
        View textEntryView = layoutInflaterForWinners.inflate(R.layout.slot_winners_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.slot_game_winners_1000_credits));
        builder.setView(textEntryView);
        builder.setPositiveButton("Tamam", this::dodWinners);
        dialogForWinners = builder.create();
        dialogForWinners.show();
        winnnersList = textEntryView.findViewById(R.id.winners);
        getWinners();
    }

    /**
     * Positive-button handler; dismisses whichever winners dialog was opened last.
     */
    private void dodWinners(DialogInterface dialogInterface, int i) {
        dialogForWinners.dismiss();
    }

    /**
     * Each row becomes "kazanan (tarih)". While the dialog is open, a failure re-sends the same
     * request after a delay, a limited number of times.
     */
    private void getWinners() {
        // A fresh client and helpers are made per call, so each retry re-reads the username and
        // token.
        AsyncHttpClient client = new AsyncHttpClient();
        AppHelper appHelper = new AppHelper(this);
        UserInfo userInfo = new UserInfo(this);
        RequestParams params = new RequestParams();
        params.put("kullanici", userInfo.username);
        params.put("cihaz", "1");
        params.put("token", appHelper.getToken());
        params.put("slotgame", "slotwinners");

        // parseResponse returns null, so the handler works only from the raw response string
        // passed to onSuccess.
        client.post(MainActivity.SITE_URL + "/app/slotgame", params, new BaseJsonHttpResponseHandler<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object extra) {
                try {
                    ArrayList<String> list = new ArrayList<>();
                    // Expects a JSON array of objects with kazanan and tarih; a missing key or bad
                    // JSON abandons the whole list, leaves the dialog empty and starts no retry.
                    JSONArray resultsArray = new JSONArray(response);
                    for (int i = 0; i < resultsArray.length(); i++) {
                        JSONObject winners = resultsArray.getJSONObject(i);
                        String caption = winners.getString("kazanan") + " (" + winners.getString("tarih") + ")";
                        list.add(caption);
                    }

                    ArrayAdapter<String> ar = new ArrayAdapter<String>(SlotGameActivity.this, R.layout.list_item_slot_winners, list);
                    winnnersList.setAdapter(ar);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String extra, Object scope) {
                try {
                    // Retries only while the dialog is still on screen, so closing it ends the
                    // chain; once index reaches 4 no further retry is made for either winners or
                    // init.
                    if (dialogForWinners != null && dialogForWinners.isShowing() && index < delays.length) {
                        new Handler().postDelayed(SlotGameActivity.this::getWinners, delays[index++]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseResponse(String converter, boolean hasBody) throws Throwable {
                return null;
            }
        });


    }

    // Activity metodlari
    @Override
    protected void onDestroy() {
        // Cancels the trial-button countdown so its onTick and onFinish stop updating a button of
        // a destroyed dialog.
        super.onDestroy();
        // Geri Sayim Timer'i Temizleyelim.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Adds one ImageView per URL to each of the three flippers in the same order, so child i shows
     * image i on every reel. Memory and network caches are both bypassed for these loads. With an
     * empty list nothing is added, the footer text is left alone and the reels are not prepared.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void fillFlippersWithPhootos(List<String> images) {
        if (images.size() > 0) {
            footerText.setText(getResources().getString(R.string.slot_machine_initial));
            for (String s : images) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setForegroundGravity(Gravity.CENTER);
                Picasso.get().load(s).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                vf1.addView(imageView);
            }
            for (String s : images) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setForegroundGravity(Gravity.CENTER);
                Picasso.get().load(s).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                vf2.addView(imageView);
            }
            for (String s : images) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setForegroundGravity(Gravity.CENTER);
                Picasso.get().load(s).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageView);
                vf3.addView(imageView);
            }

            // Reels are prepared only after every flipper holds its children.
            reel1.prepare();
            reel2.prepare();
            reel3.prepare();
        }


    }

    /**
     * Binds view references only; it must run after setContentView and before anything in onCreate
     * uses these fields.
     */
    private void init() {
        topLayout = findViewById(R.id.topRelativeLayout);
        vf1 = findViewById(R.id.view_flipper_1);
        vf2 = findViewById(R.id.view_flipper_2);
        vf3 = findViewById(R.id.view_flipper_3);
        upButton = findViewById(R.id.upButton);
        downButton = findViewById(R.id.downButton);
        runIt = findViewById(R.id.run_wheel);
        testIt = findViewById(R.id.test_wheel);
        footerText = findViewById(R.id.footerTxt);
        howItWorks = findViewById(R.id.how_to_play_slot_game);
        lastWinners = findViewById(R.id.slotLastWinners);
        anchoredAds = findViewById(R.id.anchoredAdView);
        scrollView = findViewById(R.id.nestedViewSlotGame);
        topBgLayout = findViewById(R.id.relativeSlotTopBg);
        rootCircle = findViewById(R.id.circleSlot);
    }

    /**
     * A free spin (direction 1) skips the credit check. Otherwise the local credit count is
     * compared with requiredPrice: with 5 credits and a price of 10 the insufficient-credit dialog
     * opens and no request is sent; with exactly 10 the spin goes ahead.
     */
    private void runClick(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (direction == 1) {
                    runItSecond();
                } else {
                    int credit = appHelper.getCreditCount();
                    if (credit < requiredPrice) {
                        appHelper.showInsufficientCreditDialog("slotgame");
                    } else {
                        runItSecond();
                    }
                }
            }
        });

    }

    /**
     * The OK button records the alert as shown, so later visits skip it.
     */
    private void showInfoAlertBox() {
        new LovelyStandardDialog(SlotGameActivity.this)
                .setTopColor(getResources().getColor(R.color.ana_mor_orta))
                .setIcon(R.drawable.slot_alert_image)
                .setMessage(getResources().getString(R.string.slot_game_alert_desc))
                .setPositiveButton("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.setSlotGameAlertShown();
                    }
                }).show();

    }

    private void testClick(View view) {
        showSpecialDialog();
    }

    /**
     * Trial spin dialog: the positive button (labelled "3") stays disabled until the countdown
     * finishes. Its handler records the trial, hides the trial button, sets autoStart and spins
     * locally with no server request.
     */
    private void showSpecialDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(SlotGameActivity.this);
        alert.setTitle(getResources().getString(R.string.slot_machine_game_title));
        alert.setMessage(getResources().getString(R.string.falla_beni_alert_for_try));
        alert.setIcon(getResources().getDrawable(R.drawable.info));
        alert.setCancelable(false);
        alert.setPositiveButton("3", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Switches the controls to the spinning state before the spin; the reel3 stop
                // handler swaps upButton and downButton back and re-enables runIt.
                testIt.setVisibility(View.GONE);
                appHelper.incrementSlotTrial();
                autoStart = true;
                testIt.setClickable(false);
                upButton.setVisibility(View.INVISIBLE);
                downButton.setVisibility(View.VISIBLE);
                footerText.setText(getResources().getString(R.string.slot_machine_running_now));
                runIt.setClickable(false);

                try {
                    // nextInt(imageSize - 2) returns 0 to imageSize - 3 and needs at least three
                    // images; with 10 images the index falls in 0..7. All three reels get the same
                    // value.
                    final Random r = new Random();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int value = r.nextInt(imageSize - 2);
                            reel1.spin(1100, value);
                            reel2.spin(1050, value);
                            reel3.spin(1000, value);
                            footerText.setText("");
                            runIt.setClickable(false);

                        }
                    });
                } catch (Exception err) {
                    err.printStackTrace();
                }

                // Plays the spin sound alongside the reels; an IllegalStateException from the
                // player is only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (notes != null) {
                                notes.start();
                            }
                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                    }
                });

            }
        });
        AlertDialog alertDialog = alert.create();

        // Skips showing when the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!SlotGameActivity.this.isFinishing()) {
            alertDialog.show();


            // getButton returns the button only once the dialog is shown, so this must follow
            // alertDialog.show().
            final Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            okBtn.setEnabled(false);
            okBtn.setTextColor(getResources().getColor(R.color.ana_mor_orta));

            startInterstitialOkButtonTimer(okBtn);
        }

    }

    /**
     * Keeps the button disabled for about four seconds, updating its label each second, then
     * enables it. Stored in timer so onDestroy can cancel it.
     */
    private void startInterstitialOkButtonTimer(final Button okBtn) {
        timer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds gives whole seconds, e.g. 2900 ms
                // shows 2.
                okBtn.setText(String.format(getResources().getString(R.string.falla_beni_i_got_run_slot_alert_countdown), millisUntilFinished / 1000));
            }

            public void onFinish() {
                okBtn.setText(getResources().getString(R.string.falla_beni_i_got_run_slot_alert));
                okBtn.setEnabled(true);
            }
        }.start();
    }

    /**
     * Runs only once per successful load. A failure clears the flag and, while the screen is open,
     * retries after a delay a limited number of times. allImages is only appended to, so the guard
     * also keeps it from doubling.
     */
    private void getInitInShort() {
        // Builds its own helpers and sends the init action; everything below runs only while the
        // guard is false.
        if (isImagesSet == false) {


            AsyncHttpClient client = new AsyncHttpClient();
            AppHelper appHelper = new AppHelper(this);
            UserInfo userInfo = new UserInfo(this);
            RequestParams params = new RequestParams();
            params.put("kullanici", userInfo.username);
            params.put("cihaz", "1");
            params.put("token", appHelper.getToken());
            params.put("slotgame", "init");
            client.post(MainActivity.SITE_URL + "/app/slotgame", params, new BaseJsonHttpResponseHandler<Object>() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response, Object extra) {
                    try {
                        JSONArray resultsArray = new JSONArray(response);
                        // Uses only the first element of the response array: fotolar is the URL
                        // list, requiredCredit the price, right the free-spin flag. A missing key
                        // throws before isImagesSet is set, and no retry follows a parse error.
                        JSONObject res = resultsArray.getJSONObject(0);
                        JSONArray myFotos = res.getJSONArray("fotolar");
                        requiredPrice = res.getInt("requiredCredit");
                        direction = res.getInt("right");

                        // The price is formatted into the paid label even when the first run is
                        // free, so the label is ready when direction later changes.
                        runItTxt = String.format(getResources().getString(R.string.slot_machine_special), String.valueOf(requiredPrice));

                        if (direction == 1) {
                            runIt.setText(getResources().getString(R.string.slot_machine_free_run));
                        } else {
                            runIt.setText(runItTxt);
                        }

                        for (int i = 0; i < myFotos.length(); i++) {
                            String imageName = myFotos.getString(i);
                            allImages.add(imageName);
                        }

                        // imageSize counts every URL appended so far; the trial random range and
                        // each ReelController depend on it.
                        imageSize = allImages.size();

                        // Controllers are created here rather than in init() because they need
                        // imageSize; until this runs reel1..reel3 are null.
                        reel1 = new ReelController((ViewFlipper) findViewById(R.id.view_flipper_1), imageSize);
                        reel2 = new ReelController((ViewFlipper) findViewById(R.id.view_flipper_2), imageSize);
                        reel3 = new ReelController((ViewFlipper) findViewById(R.id.view_flipper_3), imageSize);

                        // Thread uygula.
                        Handler myHandler = new Handler();
                        // Filling waits 200 ms; runIt is made clickable after the fill whether or
                        // not any images came.
                        myHandler.postDelayed(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void run() {
                                try {
                                    fillFlippersWithPhootos(allImages);
                                    // Play Now!
                                    runIt.setClickable(true);

                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                            }
                        }, 200);

                        // Son makara durdugunda sonucu gosterelim.
                        reel3.setOnStopListener(new Runnable() {
                            @Override
                            public void run() {
                                // Thread uygula.
                                Handler myHandler = new Handler();
                                // Waits 1100 ms after reel3 stops before judging the result.
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Restores the idle controls and re-enables runIt
                                                // for the next spin.
                                                upButton.setVisibility(View.VISIBLE);
                                                downButton.setVisibility(View.INVISIBLE);

                                                runIt.setClickable(true);


                                                // The footer is set from reel positions alone: won
                                                // only when all three currentIndex values match,
                                                // e.g. 4, 4, 4; positions 4, 4, 5 show lost.
                                                if (reel1.currentIndex == reel2.currentIndex && reel1.currentIndex == reel3.currentIndex) {
                                                    footerText.setText(getResources().getString(R.string.slot_machine_won));
                                                } else {
                                                    footerText.setText(getResources().getString(R.string.slot_machine_lost));
                                                }

                                                // A real spin asks the server for the prize via
                                                // getWheelValue; a trial spin clears autoStart and
                                                // plays the win animation and sound locally.
                                                if (autoStart == false) {
                                                    try {
                                                        getWheelValue();
                                                    } catch (Exception exc) {
                                                        exc.printStackTrace();
                                                    }
                                                } else {
                                                    autoStart = false;
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                rootCircle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slot_anim));
                                                                if (mediaPlayerSlotMachineWinSound != null) {
                                                                    mediaPlayerSlotMachineWinSound.start();
                                                                }
                                                            } catch (IllegalStateException exception) {
                                                                exception.printStackTrace();

                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        });

                                    }
                                }, 1100);

                            }
                        });

                        // Reached only when every step above parsed; from here later calls to
                        // getInitInShort do nothing.
                        isImagesSet = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, String extra, Object scope) {
                    // Clears the guard so the delayed retry can run getInitInShort again; retries
                    // stop when the activity is finishing or the shared delays are used up.
                    isImagesSet = false;
                    try {
                        if (!isFinishing() && index < delays.length) {
                            new Handler().postDelayed(SlotGameActivity.this::getInitInShort, delays[index++]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Object parseResponse(String converter, boolean hasBody) throws Throwable {
                    return null;
                }
            });

        }
    }

    /**
     * Reports the finished spin, sending the index received from start and the price. A status 1
     * response updates direction, shows the server's text, and when isCreditGift is 1 adds
     * creditAmount to the local credit count and refreshes MainActivity's credit views.
     */
    private void getWheelValue() {

        AsyncHttpClient client = new AsyncHttpClient();
        AppHelper appHelper = new AppHelper(this);
        UserInfo userInfo = new UserInfo(this);
        RequestParams params = new RequestParams();
        params.put("kullanici", userInfo.username);
        params.put("cihaz", "1");
        params.put("index", String.valueOf(setWinIndex));
        params.put("credit", String.valueOf(requiredPrice));
        params.put("token", appHelper.getToken());
        params.put("slotgame", "result");

        client.post(MainActivity.SITE_URL + "/app/slotgame", params, new BaseJsonHttpResponseHandler<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object extra) {
                try {
                    JSONArray resultsArray = new JSONArray(response);
                    JSONObject res = resultsArray.getJSONObject(0);
                    int status = res.getInt("status");
                    if (status == 1) {
                        // direction comes from this response, so the run-button label set below
                        // follows the server's latest free-spin flag.
                        direction = res.getInt("right");
                        String giftMessage = res.getString("text");
                        int giftCount = res.getInt("creditAmount");
                        int isGift = res.getInt("isCreditGift");

                        if (isGift == 1) {
                            // Example: 20 local credits and a creditAmount of 50 give 70.
                            appHelper.setCredits((appHelper.getCreditCount() + giftCount));
                            try {
                                // Any exception here, including one from a null instance, is only
                                // logged.
                                MainActivity.getInstance().refreshCreditViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (direction == 1) {
                            runIt.setText(getResources().getString(R.string.slot_machine_free_run));
                        } else {
                            runIt.setText(runItTxt);
                        }
                        // Shows the server's text on every status 1 response, whether or not
                        // credits were given.
                        new LovelyStandardDialog(SlotGameActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColor(getResources().getColor(R.color.ana_mor_orta))
                                .setTopTitleColor(getResources().getColor(R.color.main_yellow))
                                .setTopTitle(getResources().getString(R.string.slot_congratz))
                                .setTitle(giftMessage)
                                .setPositiveButton(getResources().getString(R.string.tamam_str), null)
                                .show();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                rootCircle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slot_anim));
                                try {
                                    if (mediaPlayerSlotMachineWinSound != null) {
                                        mediaPlayerSlotMachineWinSound.start();
                                    }
                                } catch (IllegalStateException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });


                    } else {
                        // Any status other than 1 only shows a toast; direction and the button
                        // label stay unchanged.
                        Toast.makeText(SlotGameActivity.this, "\u0130stekte hata olu\u015ftu", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String extra, Object scope) {

            }

            @Override
            public Object parseResponse(String converter, boolean hasBody) throws Throwable {
                return null;
            }
        });

    }


    /**
     * Disables runIt first so repeated taps cannot start overlapping requests; each failure path
     * below turns it back on. On status 1 the reels spin toward the server's index and the reel3
     * stop handler re-enables the button.
     */
    private void runItSecond() {
        runIt.setClickable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        AppHelper appHelper = new AppHelper(this);
        UserInfo userInfo = new UserInfo(this);
        RequestParams params = new RequestParams();
        params.put("kullanici", userInfo.username);
        params.put("cihaz", "1");
        params.put("credit", String.valueOf(requiredPrice));
        params.put("token", appHelper.getToken());
        params.put("slotgame", "start");

        client.post(MainActivity.SITE_URL + "/app/slotgame", params, new BaseJsonHttpResponseHandler<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object extra) {
                try {
                    JSONArray resultsArray = new JSONArray(response);
                    JSONObject res = resultsArray.getJSONObject(0);
                    int status = res.getInt("status");
                    if (status == 1) {
                        setWinIndex = res.getInt("index");
                        autoStart = false;

                        // Uses direction from before this response: a free spin (1) costs nothing
                        // locally, otherwise requiredPrice is subtracted, e.g. 30 credits and a
                        // price of 10 leave 20. direction is then replaced with the flag for the
                        // next spin.
                        if (direction != 1) {
                            SlotGameActivity.this.appHelper.setCredits((SlotGameActivity.this.appHelper.getCreditCount() - requiredPrice));
                        }

                        direction = res.getInt("right");
                        // Swaps to the running indicators; the reel3 stop handler swaps them back.
                        upButton.setVisibility(View.INVISIBLE);
                        downButton.setVisibility(View.VISIBLE);
                        footerText.setText(getResources().getString(R.string.slot_machine_running_now));
                        runIt.setClickable(false);
                    } else {
                        runIt.setClickable(true);
                        Toast.makeText(SlotGameActivity.this, "\u0130stekte hata olu\u015ftu", Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    runIt.setClickable(true);
                    return;
                }

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All reels get the same target index; only their first arguments
                            // differ (1100, 1050, 1000).
                            reel1.spin(1100, setWinIndex);
                            reel2.spin(1050, setWinIndex);
                            reel3.spin(1000, setWinIndex);
                            footerText.setText("");
                            runIt.setClickable(false);
                        }
                    });
                } catch (Exception err) {
                    err.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (notes != null) {
                                notes.start();
                            }
                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String extra, Object scope) {
                // A network failure only re-enables the button; credits and direction are
                // untouched.
                runIt.setClickable(true);
            }

            @Override
            public Object parseResponse(String converter, boolean hasBody) throws Throwable {
                return null;
            }
        });

    }

}
