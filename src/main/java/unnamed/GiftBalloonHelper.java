/*
 * Runs a prize wheel: the constructor inflates a layout, loads two sounds and wires the spin
 * button, and attachTo places the view in a parent. A tap plays the spin sound, rotates the wheel
 * image by a random angle and fixes percent from that angle at once. A timer of the same length
 * then stores percent and a timeout in preferences, updates the Magaza singleton, starts or
 * restarts HediyeKrediTimerServis, sends a ServerRequest and shows the result. The static helpers
 * format a remaining-time message, run a per-second countdown text and display a saved percentage
 * with sliding animations.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.R;

import java.util.ArrayList;
import java.util.Random;

import valvara.HediyeKrediTimerServis;

public class GiftBalloonHelper {
    public Activity activity;
    public AppHelper prefs;
    public MediaPlayer winSound;
    public MediaPlayer spinSound;
    /**
     * Filled with the numbers 1 to slotCount on the first setupViews call; the null check keeps a
     * later call from adding them again.
     */
    public ArrayList<Integer> wheelSlots;
    /**
     * Twelve prizes, one per 30-degree sector of the wheel, indexed by valueForAngle.
     */
    public int[] slotValues = new int[12];
    public ImageView spinButton;
    public TextView resultText;
    public TextView resultText2;
    public ImageView wheelImage;
    public String source;
    public LayoutInflater inflater;
    /**
     * Written by the spin click before the animation starts and read by the award timer when it
     * finishes.
     */
    public int percent;
    public View rootView;
    public final int slotCount = 20;
    /**
     * Saved to preferences, sent to the timer service as the saniye extra and posted to the
     * server.
     */
    public final int timeoutSeconds = 3600;
    /**
     * Shared by the rotation and the award timer, so the result appears just as the wheel stops.
     */
    public final long spinDurationMs = 4000;


    public GiftBalloonHelper(Activity activity, String origin) {
        this.activity = activity;
        this.source = origin;
        prefs = new AppHelper(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so its layout params are only set later in attachTo.
        rootView = inflater.inflate(R.layout.adapter_hediye_yuzdeli_kredi_alert, null);
        // MediaPlayer.create returns null when a player cannot be created, which is why both
        // players are null-checked before start.
        spinSound = MediaPlayer.create(activity, R.raw.notses);
        winSound  = MediaPlayer.create(activity, R.raw.hediye);

        // Index i is the prize when the wheel rests about 30*i degrees past five full turns;
        // valueForAngle does the mapping.
        slotValues[0]  = 15;
        slotValues[1]  = 2;
        slotValues[2]  = 6;
        slotValues[3]  = 9;
        slotValues[4]  = 4;
        slotValues[5]  = 20;
        slotValues[6]  = 5;
        slotValues[7]  = 1;
        slotValues[8]  = 10;
        slotValues[9]  = 3;
        slotValues[10] = 7;
        slotValues[11] = 8;

        // Must run after rootView is inflated, because it looks up the views inside it.
        setupViews();
    }

    public void onDismiss() {
    }

    public void attachTo(RelativeLayout target) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        // Adding a view that already has a parent throws, so a repeated attachTo only refreshes
        // the layout params.
        if (rootView.getParent() == null) {
            target.addView(rootView);
        }
    }





    /**
     * After a one-second delay, selects the position equal to the item count in Magaza's
     * productGrid, moving the list to its end.
     */
    public void scrollListToBottom() {
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                Magaza.getInstance().productGrid.setSelection(
                        Magaza.getInstance().productGrid.getCount());
            }
        }.start();
    }

    public final void setupViews() {
        if (wheelSlots == null) {
            wheelSlots = new ArrayList<>();
            for (int v = 1; v <= slotCount; v++) wheelSlots.add(v);
        }

        spinButton = (ImageView) rootView.findViewById(R.id.carkcevirbutton);
        resultText  = (TextView)  rootView.findViewById(R.id.yuzdesonuctext);
        resultText2 = (TextView)  rootView.findViewById(R.id.yuzdesonuctext2);
        wheelImage  = (ImageView) rootView.findViewById(R.id.hediye_kredi_yuzde_text);

        spinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // start can throw IllegalStateException when the player is in the wrong state;
                    // the spin then goes on without sound.
                    if (spinSound != null) spinSound.start();
                } catch (IllegalStateException e) { e.printStackTrace(); }

                // Hiding the button keeps a second spin from starting while this one runs.
                spinButton.setVisibility(View.INVISIBLE);
                resultText.setText(activity.getResources().getString(R.string.hdy_act1));
                scheduleAward(spinDurationMs);

                // 1800 degrees is five full turns; the random extra of 0 to 359 decides where the
                // wheel stops.
                int extraSpins = 1800 + new Random().nextInt(360);

                RotateAnimation anim = new RotateAnimation(0, extraSpins,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(spinDurationMs);
                anim.setFillEnabled(true);
                // Keeps the wheel at its end angle after the animation instead of snapping back to
                // 0.
                anim.setFillAfter(true);
                anim.setInterpolator(new DecelerateInterpolator());

                // Computed from the same angle the animation ends on, so the sector shown and the
                // prize awarded match.
                percent = valueForAngle(extraSpins);
                wheelImage.startAnimation(anim);
            }
        });
    }

    public final void scheduleAward(long duration) {
        // The interval equals the duration, so all the work happens once in onFinish.
        new CountDownTimer(duration, duration) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                if (winSound != null) winSound.start();

                prefs.setIntPref("hediyekredisharedyuzde", percent);
                prefs.setIntPref("hediyekredisharedtimer", timeoutSeconds);

                Magaza.getInstance().giftPercent = String.valueOf(percent);
                Magaza.getInstance().hasGift = true;

                Intent timerIntent = new Intent(activity, HediyeKrediTimerServis.class);
                timerIntent.putExtra("saniye", timeoutSeconds);
                // If prefs reports the service running, it is stopped and started again so it
                // picks up the new saniye value.
                if (!prefs.isServiceRunning(HediyeKrediTimerServis.class)) {
                    activity.startService(timerIntent);
                } else {
                    activity.stopService(timerIntent);
                    activity.startService(timerIntent);
                }

                activity.runOnUiThread(new Runnable(){
                    public void run(){
                        new ServerRequest().with(activity).params("islem", "yuzdelihediyekrediislem", "bolge", "hediyeyuzdelikrediekle", "yuzde", String.valueOf(percent), "timeout", String.valueOf(timeoutSeconds)).send();
                    }
                });

                resultText.setText(String.format(activity.getResources().getString(R.string.hdy_act2), String.valueOf(percent)));
                resultText2.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.VISIBLE);

                Magaza.getInstance().showGiftBanner(percent, activity.getResources().getString(R.string.hdy_act3));

                resultText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // When opened from the store, a tap re-shows the gift banner (onDismiss
                        // does nothing here); from anywhere else it opens the store, passing
                        // source along.
                        if (source.equals("hediyekrediyuzdelifrommagaza")) {
                            onDismiss();
                            if (Magaza.getInstance() != null) {
                                Magaza.getInstance().showGiftBanner(percent, activity.getResources().getString(R.string.hdy_act3));
                            }
                        } else {

                            prefs.openStore(source);
                        }
                    }
                });
            }
        }.start();
    }

    public final int valueForAngle(int angle) {
        // Maps the stopping angle to 30-degree sectors centred on multiples of 30, with the 0.01
        // offset making an exact half-way angle round down. Example: 1815 gives 0.49, sector 0,
        // prize 15; 1816 gives 0.52, sector 1, prize 2; 2159 gives 11.96, rounded to 12.
        int sector = Math.round((angle - 1800) / 30f - 0.01f);
        // Angles 346 to 359 past 1800 round to 12, which lies in the same place as sector 0 on a
        // full circle.
        if (sector == 12) sector = 0;
        return slotValues[sector];
    }

    /**
     * Under one minute returns a fixed word; otherwise whole minutes, truncated, so 150000 ms
     * gives "2 dakikan".
     */
    public static String formatRemaining(long ms) {
        if (ms < 60 * 1000) return "saniyelerin";
        return (ms / 60000) + " dakikan";
    }

    public static String buildResultMessage(String percent, long remainingMs) {
        return "%" + percent + " hediye kredin için son " + formatRemaining(remainingMs);
    }

    public static void startCountdownText(long seconds, final String percent, final TextView text) {
        // The one-element array lets the anonymous timer change the count; each tick shows left[0]
        // and then lowers it by one.
        final long[] left = {seconds};
        new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                text.setText("Hadi geç kalma. %" + percent +
                        " kredi hediyesi için " +
                        formatRemaining(left[0] * 1000) + " kaldı");
                left[0]--;
            }
            @Override
            public void onFinish() {}
        }.start();
    }

    public static void showSavedResult(final Activity activity,
                                final RelativeLayout listFrame,
                                final RelativeLayout container,
                                final ImageView noticeButton,
                                final TextView percentText,
                                final TextView subText,
                                final TextView helperText) {
        final AppHelper prefs = new AppHelper(activity);
        // Nothing is shown unless an earlier spin saved a nonzero percentage; getIntPrefSafe is
        // read again for each use.
        if (prefs.getIntPrefSafe("hediyekredisharedyuzde") != 0) {
            percentText.setText("%" + String.valueOf(prefs.getIntPrefSafe("hediyekredisharedyuzde")));
            subText.setText(buildResultMessage(
                    String.valueOf(prefs.getIntPrefSafe("hediyekredisharedyuzde")),
                    Long.parseLong(String.valueOf(prefs.getIntPrefSafe("hediyekredisharedtimer")))));
            helperText.setClickable(true);
            // Tapping the panel slides it down 150dp and clears the list frame's bottom margin,
            // undoing what the timer below applies.
            container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    container.animate().y(container.getY() +
                            AppHelper.dpToPx(150, activity));

                    RelativeLayout.LayoutParams lp2 =
                            (RelativeLayout.LayoutParams) listFrame.getLayoutParams();
                    lp2.setMargins(0, 0, 0, 0);
                    listFrame.setLayoutParams(lp2);
                }
            });

            // After one second the list frame gets a 150dp bottom margin and the panel slides up
            // 145dp into the space this frees.
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {}
                public void onFinish() {
                    RelativeLayout.LayoutParams lp2 =
                            (RelativeLayout.LayoutParams) listFrame.getLayoutParams();
                    lp2.setMargins(0, 0, 0, (int) AppHelper.dpToPx(150, activity));
                    listFrame.setLayoutParams(lp2);

                    container.animate().y(container.getY() -
                            AppHelper.dpToPx(145, activity));
                }
            }.start();

            Animation bounce = AnimationUtils.loadAnimation(
                    activity.getApplicationContext(), R.anim.rotation_pivot_gunes);
            bounce.setFillAfter(true);
            bounce.setRepeatMode(0);
            noticeButton.startAnimation(bounce);

            // The notice button opens the store with its own fixed source, then hides the panel
            // the same way a tap on the panel does.
            noticeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    prefs.openStore("hediyebalon");
                    container.animate().translationY(container.getY() +
                            AppHelper.dpToPx(150, activity));
                    RelativeLayout.LayoutParams lp2 =
                            (RelativeLayout.LayoutParams) listFrame.getLayoutParams();
                    lp2.setMargins(0, 0, 0, 0);
                    listFrame.setLayoutParams(lp2);
                }
            });
        }
    }
}
