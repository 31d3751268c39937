package fallar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import unnamed.AppHelper;

/**
 * The live fortune's session screen. Canli_Fal opens it once the fortune is sent, or when one is
 * already running, with the server's message in "mesaj". The fortune teller's messages, the
 * "joined" notice and the "typing" notice come in as push messages, which
 * MyFirebaseMessagingService hands to the open screen through getInstance().
 */
public class Canli_Fal_Bak extends AppCompatActivity {

    public static Canli_Fal_Bak instance;

    public AppHelper helper;
    public TextView durumText;
    public TextView mesajText;
    public LinearLayout mesajlarLayout;
    public ScrollView mesajlarScroll;
    public CountDownTimer yaziyorTimer;
    public boolean falciKatildi = false;

    public static Canli_Fal_Bak getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canli_fal_bak);
        instance = this;

        helper = new AppHelper(this);
        helper.styleActionBar(getSupportActionBar(), getResources().getString(R.string.canli_bak_baslik));

        durumText = (TextView) findViewById(R.id.canli_durum);
        mesajText = (TextView) findViewById(R.id.canli_mesaj);
        mesajlarLayout = (LinearLayout) findViewById(R.id.canli_mesajlar);
        mesajlarScroll = (ScrollView) findViewById(R.id.canli_mesajlar_scroll);

        durumText.setText(getResources().getString(R.string.canli_bak_bekleniyor));
        String mesaj = getIntent().getStringExtra("mesaj");
        if (mesaj != null && !mesaj.equals("")) {
            mesajText.setText(mesaj);
        }
    }

    /**
     * Adds a message to the conversation: the fortune teller's (fromFortuneTeller) on the left,
     * the user's on the right. May be called from any thread.
     */
    public void addMessage(final String message, final boolean fromFortuneTeller) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView messageView = new TextView(Canli_Fal_Bak.this);
                messageView.setText(message);
                messageView.setTextColor(getResources().getColor(R.color.white));
                messageView.setBackgroundColor(getResources().getColor(fromFortuneTeller ? R.color.ana_mor_acik : R.color.ana_tab_mor));
                int padding = (int) AppHelper.dpToPx(8, Canli_Fal_Bak.this);
                messageView.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = fromFortuneTeller ? Gravity.START : Gravity.END;
                params.setMargins(padding, padding / 2, padding, padding / 2);
                mesajlarLayout.addView(messageView, params);
                mesajlarScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        mesajlarScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                if (fromFortuneTeller) {
                    falciKatildi = true;
                    showStatus();
                }
            }
        });
    }

    /** The fortune teller has joined the session. May be called from any thread. */
    public void showJoinedStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                falciKatildi = true;
                showStatus();
            }
        });
    }

    /**
     * The fortune teller is writing; the notice stands for a few seconds, then the status goes
     * back to what it was. May be called from any thread.
     */
    public void showTypingStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                falciKatildi = true;
                durumText.setText(getResources().getString(R.string.canli_bak_yaziyor));
                if (yaziyorTimer != null) {
                    yaziyorTimer.cancel();
                }
                yaziyorTimer = new CountDownTimer(4000, 4000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        showStatus();
                    }
                };
                yaziyorTimer.start();
            }
        });
    }

    public void showStatus() {
        durumText.setText(getResources().getString(falciKatildi ? R.string.canli_bak_katildi : R.string.canli_bak_bekleniyor));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (yaziyorTimer != null) {
            yaziyorTimer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
