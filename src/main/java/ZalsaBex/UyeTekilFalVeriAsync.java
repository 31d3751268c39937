/*
 * Sends one fortune-limit request in the background and turns the server's answer into screen
 * state for whichever fortune screen matches the type string. The constructor picks that screen's
 * singleton from the type. doInBackground posts the caller's name/value pairs to falislem.php and
 * reads "veri", plus "tarih" for the two coffee types, from the first JSON object. onPostExecute
 * turns that count into a remaining-limit text, a limit-reached dialog, and either a restored send
 * button or a link to the store. The coffee types also reconcile the count with a locally stored
 * daily value through AppHelper. The nested TarihCek task repeats the coffee part using a date
 * fetched from falgonder4.php, and reads its setup from an owning instance.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import fallar.Ask_Fali;
import fallar.Baht_Fali;
import fallar.Hazir_Kahve_Fali;
import fallar.Iskambil_Fali;
import fallar.Kahve_Fali;
import fallar.Melek_Fali;
import fallar.Tarot_Fali;
import fallar.Yildizname_Fali;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import unnamed.UserInfo;

/**
 * Must be created and executed on the UI thread, because the constructor and the callbacks touch
 * views of activity. The arguments to execute() are the POST values, in the same order as
 * paramNames.
 */
public class UyeTekilFalVeriAsync extends AsyncTask<String, Void, String> {

    /**
     * Holds the "veri" string from the response. It stays null when the request or the parsing
     * fails, and onPostExecute then receives that null.
     */
    public String result;
    public Activity activity;
    /**
     * Send button that onPreExecute locks in mode 1 and that restoreButton unlocks again.
     */
    public Button button;

    /**
     * Shared helper for preferences, stored daily limits, credit counts and the store. It is
     * created in the constructor after the fortune singleton has been chosen.
     */
    public AppHelper limitManager;
    /**
     * Keys for the POST body, paired by index with the arguments of execute(). If the list is
     * empty, the body is sent with no pairs at all.
     */
    public ArrayList<String> paramNames;
    /**
     * Only the value 1 makes onPreExecute relabel, hide and lock the button while the request
     * runs.
     */
    public int mode;
    /**
     * Built in the constructor. Its status must be 1, or both this task and TarihCek cancel
     * themselves before any request is made.
     */
    public ConnectionChecker connectionChecker;
    /**
     * Selects which singleton gets filled in and which onPostExecute branch runs. For a value that
     * matches no branch, every fortune field stays null and onPostExecute does nothing after the
     * "00" check.
     */
    public String falType;
    /**
     * Set from the third execute() argument, for the two coffee types only. When true, the server
     * count overwrites the stored coffee limit instead of being recomputed from it.
     */
    public boolean useExtraLimit;
    /**
     * Server "tarih" value, read only for the coffee types and passed to the stored-limit helpers.
     * It stays null for other types or when the reply lacks that key.
     */
    public String fortuneDate;

    /**
     * The constructor sets exactly one of these, matching falType, and the rest stay null. Each
     * onPostExecute branch therefore dereferences only its own field.
     */
    public Tarot_Fali tarotFortune = null;
    public Kahve_Fali coffeeFortune = null;
    public Iskambil_Fali playingCardFortune = null;
    public Yildizname_Fali yildiznameFortune = null;
    public Ask_Fali loveFortune = null;
    public Baht_Fali bahtFortune = null;
    public Hazir_Kahve_Fali readyCoffeeFortune = null;
    public Melek_Fali angelFortune = null;

    /**
     * Key checked against purchases and stored flags to decide whether an empty limit should still
     * block the user.
     */
    public String extraLimitKey = "ekstra_1_fal_limiti";

    /**
     * Policy that permits every operation StrictMode checks. doInBackground installs it on the
     * worker thread before any network I/O.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Stores the inputs, picks the singleton for type, then builds limitManager and hands this
     * task to scheduleTaskTimeout. type must not be null, since equals is called on it directly.
     * Each branch runs the fortune class's constructor and then reads that class's getInstance()
     * value into the matching field.
     */
    public UyeTekilFalVeriAsync(Activity act, int mod, ArrayList<String> pNames, String type, Button btn) {
        activity = act;
        falType = type;
        button = btn;
        paramNames = pNames;
        mode = mod;

        // Built here so that onPreExecute, which runs right after execute(), can read its status.
        connectionChecker = new ConnectionChecker(activity);

        // Matching is exact and case-sensitive. "Kahve", for example, matches no branch.
        if (type.equals("kahve")) {
            new Kahve_Fali();
            coffeeFortune = Kahve_Fali.getInstance();
        } else if (type.equals("tarot")) {
            new Tarot_Fali();
            tarotFortune = Tarot_Fali.getInstance();
        } else if (type.equals("iskambil")) {
            new Iskambil_Fali();
            playingCardFortune = Iskambil_Fali.getInstance();
        } else if (type.equals("yildizname")) {
            new Yildizname_Fali();
            yildiznameFortune = Yildizname_Fali.getInstance();
        } else if (type.equals("ask")) {
            new Ask_Fali();
            loveFortune = Ask_Fali.getInstance();
        } else if (type.equals("baht")) {
            new Baht_Fali();
            bahtFortune = Baht_Fali.getInstance();
        } else if (type.equals("hazirfal")) {
            new Hazir_Kahve_Fali();
            readyCoffeeFortune = Hazir_Kahve_Fali.getInstance();
        } else if (type.equals("melek")) {
            new Melek_Fali();
            angelFortune = Melek_Fali.getInstance();
        }

        // The helper is built last, and this task is handed to scheduleTaskTimeout together with
        // the two zero arguments.
        limitManager = new AppHelper(activity);
        limitManager.scheduleTaskTimeout(0, this, 0);
    }

    /**
     * Puts the send button back to its label and makes it clickable, enabled and visible, undoing
     * the mode 1 lock from onPreExecute. It also shows the coffee screen's startButton whenever a
     * Kahve_Fali instance exists. Every path that lets the user send again calls it, including the
     * dialog and text click handlers.
     */
    public final void restoreButton() {
        button.setText(activity.getResources().getString(R.string.gonder_kayit));
        button.setClickable(true);
        button.setEnabled(true);
        button.setVisibility(View.VISIBLE);
        // Any exception from the Kahve_Fali lookup is printed and ignored. The main button has
        // already been restored by this point.
        try {
            if (Kahve_Fali.getInstance() != null)
                Kahve_Fali.getInstance().startButton.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the POST body, sends it, reads the reply and extracts the count. Every stage swallows
     * its own exceptions, so the method never throws and returns result, which is null if anything
     * fails before "veri" is read. params must hold at least paramNames.size() entries, and at
     * least three for the coffee types.
     */
    @Override
    public String doInBackground(String... params) {
        try {
            // Installed on this worker thread so that StrictMode rules do not stop the network
            // calls that follow.
            StrictMode.setThreadPolicy(threadPolicy);

            ArrayList<BasicNameValuePair> postParams = new ArrayList<>();

            // With no parameter names, nothing is read from params, including the extra-limit
            // flag. useExtraLimit then keeps its previous value, which is false for a new task.
            if (!paramNames.isEmpty()) {
                if ((falType.equals("hazirfal")) || (falType.equals("kahve"))) {
                    // Only the exact string "1" in the third argument sets the flag. Any other
                    // value, such as "0" or "true", clears it.
                    if (params[2].equals("1"))
                        useExtraLimit = true;
                    else
                        useExtraLimit = false;
                }

                // Pairs are built by position: paramNames[0] goes with params[0], and so on. A
                // params array shorter than the name list throws here, the outer catch absorbs it,
                // and no request is sent.
                for (int i = 0; i < paramNames.size(); i++) {
                    postParams.add(new BasicNameValuePair(paramNames.get(i).toString(), params[i]));
                }
            }

            HttpURLConnection conn = null;
            String data = null;

            try {
                // If opening the connection fails, conn stays null. Every later call on it then
                // throws inside its own try and is ignored, leaving data and result null.
                URL url = new URL(MainActivity.SITE_URL + "/app2/falislem.php");
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } catch (Exception ex) {
            }

            try {
                // The timeouts come from AppHelper's static values. They must be set before
                // getOutputStream opens the connection.
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // getOutputStream opens the connection and sends the request line, so the method
                // and the doOutput flag have to be set first.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                // buildQuery turns the pairs into the request body. The writer here uses the
                // platform default charset, while TarihCek writes ISO-8859-9.
                writer.write(AppHelper.buildQuery(postParams));
                writer.flush();
                writer.close();
                os.close();
                // The connection is already open from getOutputStream, so this connect() call is
                // ignored, as HttpURLConnection specifies.
                conn.connect();
            } catch (Exception ex) {
            }

            try {
                // The reply is decoded as ISO-8859-9 through an 8-character buffer. Each line gets
                // a newline back, so data holds the whole body, which JSON parsing tolerates.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-9"), 8);
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                // data is assigned only after the whole body has been read. A read failure part
                // way through leaves it null rather than truncated.
                data = sb.toString();
            } catch (Exception ex) {
            }

            try {
                // The reply must be a JSON array whose first object has a "veri" string; for
                // example, [{"veri":"2"}] gives result "2". An absent or unparsable reply throws,
                // the inner or outer catch absorbs it, and result stays null.
                JSONArray ja = new JSONArray(data);
                JSONObject jo = null;
                jo = ja.getJSONObject(0);
                result = jo.getString("veri");
                // result is assigned first, so a coffee reply that has "veri" but no "tarih" still
                // yields a count, with fortuneDate left null.
                if ((falType.equals("hazirfal")) || (falType.equals("kahve")))
                    fortuneDate = jo.getString("tarih");
            } catch (JSONException e) {
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Runs on the UI thread with the count from doInBackground. "00" shows a dialog whose OK
     * button closes the activity; any other value goes to the branch for falType. A null result
     * fails at the first equals and a non-numeric one fails at parseInt, and both end in the outer
     * catch's generic error alert.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onPostExecute(final String result) {
        try {
            // remaining starts as the server count. Only the coffee branches replace it, and only
            // when the stored daily value is used instead.
            String remaining = result;
            // Only an exact match counts. "0" is not this case and continues to the type branch as
            // an ordinary zero count.
            if (result.equals("00")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(activity.getResources().getString(R.string.yasaklisiniz_00));
                alert.setMessage(activity.getResources().getString(R.string.fal_baktirmak_yasak));
                alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {
                        activity.finish();
                    }
                });
                // This dialog does not call setCancelable, so it can be dismissed with back and
                // leave the activity open.
                alert.create().show();
            } else {

                // Coffee flow: mark the limit preference, reconcile the server count with the
                // stored "kahvelimit" value, show the dialog if nothing is left, then set the
                // limit text.
                if (falType.equals("kahve")) {
                    limitManager.setBooleanPref("kahvefalilimiti", true);

                    // The server count wins when nothing is stored yet ("bos") or when the
                    // extra-limit flag was sent; for example, stored "bos" and result "3" store 3
                    // with fortuneDate and keep remaining at "3". Otherwise checkDailyLimit with
                    // fortuneDate supplies the count, and result is not shown.
                    if ((limitManager.getPrefOrDefault("kahvelimit").toString().equals("bos")) || (useExtraLimit)) {
                        limitManager.setDailyLimitFlag(result, fortuneDate, "kahvelimit");
                    } else {
                        remaining = limitManager.checkDailyLimit(fortuneDate, true, "kahvelimit");
                    }

                    // A count below 1, whether "0" or negative, puts the coffee screen into a
                    // waiting state and hides its send and start buttons before the dialog
                    // appears.
                    if (Integer.parseInt(remaining) < 1) {
                        coffeeFortune.pendingUnlock = true;
                        coffeeFortune.sendButton.setVisibility(View.INVISIBLE);
                        coffeeFortune.startButton.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        // The dialog is not cancelable, so the user must choose either the store
                        // path or closing the activity.
                        alert.setCancelable(false);
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // With fewer than 5 credits, the coffee store opens. With 5 or
                                // more, one extra fortune is unlocked at once and the send button
                                // comes back. This dialog is built only in the "kahve" branch, so
                                // among the falType checks inside, only the first has work to do.
                                if (limitManager.getCreditCount() < 5) {
                                    limitManager.openStore("kahvefali");
                                } else {
                                    if (falType.equals("kahve")) {
                                        coffeeFortune.markExtraCredit();
                                        coffeeFortune.pendingUnlock = false;
                                        coffeeFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                        restoreButton();
                                    }
                                    else if (falType.equals("tarot")) {  }
                                    else if (falType.equals("iskambil")) {   }
                                    else if (falType.equals("yildizname")) {  }
                                    else if (falType.equals("ask")) {   }
                                    else if (falType.equals("baht")) {   }
                                    else if (falType.equals("hazirfal")) {   }
                                    else if (falType.equals("melek")) {   }
                                }
                            }
                        });
                        alert.setNegativeButton(activity.getResources().getString(R.string.no_string),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        // Declining closes the whole activity.
                                        activity.finish();
                                    }
                                }
                        );
                        // The dialog is created before being shown so that the show call alone
                        // sits inside the try below.
                        AlertDialog alertD = alert.create();

                        // Only a NullPointerException while showing is ignored here. Other
                        // exceptions reach the outer catch and produce the generic error alert.
                        try {
                            alertD.show();
                        } catch (NullPointerException ex) {

                        }

                    }

                    // Runs after the dialog whatever the count. If the stored flag is 1, or the
                    // user is named "demo", the count is replaced by the extra-fortune text and
                    // the button is restored, even when remaining is 0.
                    if ((coffeeFortune.applyStoredFlag(coffeeFortune.maximumOneFortuneKey, coffeeFortune.remainingLimitText) == 1) || (new UserInfo(activity).username.equals("demo"))) {
                        coffeeFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                        restoreButton();
                    } else {
                        // The text is first set to the count, for example "Bugün 2 adet fal
                        // limitiniz kalmıştır." for remaining "2". It is replaced below when the
                        // count is under 1.
                        coffeeFortune.remainingLimitText.setText("Bugün " + remaining + " adet fal limitiniz kalmıştır.");

                        // Under 1, the text turns red and becomes a link to the coffee store, and
                        // the button stays locked. Otherwise the button is restored.
                        if (Integer.parseInt(remaining) < 1) {
                            coffeeFortune.remainingLimitText.setText("Bugün Kahve Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                            coffeeFortune.remainingLimitText.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                            coffeeFortune.remainingLimitText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    limitManager.openStore("kahvefali");
                                }
                            });
                        } else {
                            restoreButton();
                        }
                    }
                }
                else if (falType.equals("hazirfal")) {
                    // The ready-coffee flow uses the same "kahvefalilimiti" preference and the
                    // same stored "kahvelimit" value as the coffee branch, so both types share one
                    // daily count.
                    limitManager.setBooleanPref("kahvefalilimiti", true);

                    if ((limitManager.getPrefOrDefault("kahvelimit").toString().equals("bos")) || (useExtraLimit)) {
                        limitManager.setDailyLimitFlag(result, fortuneDate, "kahvelimit");
                    } else {
                        remaining = limitManager.checkDailyLimit(fortuneDate, true, "kahvelimit");
                    }

                    // The dialog is skipped when extraLimitKey has already been purchased, even at
                    // zero; for example, remaining "0" with isPurchased returning 1 shows no
                    // dialog.
                    if (Integer.parseInt(remaining) < 1 && readyCoffeeFortune.billingHelper.isPurchased(extraLimitKey) != 1) {
                        readyCoffeeFortune.falgonderbtn.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // The positive button here always opens the ready-coffee store,
                                // with no credit-count check.
                                limitManager.openStore("kahvefalihazir");
                            }
                        });
                        alert.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        // As in the coffee flow, the dialog is created first and only the show
                        // call is guarded.
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The text decision uses the screen's productEkstraFalLimiti rather than
                    // extraLimitKey. When it reports 1, the extra-fortune text appears and the
                    // button is restored at any count.
                    if (readyCoffeeFortune.billingHelper.isPurchased(readyCoffeeFortune.productEkstraFalLimiti) == 1) {
                        readyCoffeeFortune.kalanfallimiti.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                        restoreButton();
                    } else {
                        readyCoffeeFortune.kalanfallimiti.setText("Bugün " + remaining + " adet fal limitiniz kalmıştır.");

                        // Same pattern as coffee: under 1, the text becomes a red link to the
                        // store; otherwise the button comes back.
                        if (Integer.parseInt(remaining) < 1) {
                            readyCoffeeFortune.kalanfallimiti.setText("Bugün Hazır Fotolu Kahve Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                            readyCoffeeFortune.kalanfallimiti.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                            readyCoffeeFortune.kalanfallimiti.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    limitManager.openStore("kahvefalihazir");
                                }
                            });
                        } else {
                            restoreButton();
                        }
                    }
                }
                else if (falType.equals("tarot")) {
                    // From here on, each type uses result directly as the remaining limit, with no
                    // stored daily value and no date. Each branch sets its own boolean preference
                    // first.
                    limitManager.setBooleanPref("tarotfalilimiti", true);

                    // Under 1, the tarot send view is hidden and a dialog offers more.
                    // setCancelable is not called, so the dialog can be dismissed, which leaves
                    // the send view hidden.
                    if (Integer.parseInt(result) < 1) {
                        tarotFortune.gonder.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // below the threshold the purchase screen opens, otherwise one extra fortune is granted
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("tarotfali");
                                } else {
                                    // Grants the extra fortune, clears the waiting flag and
                                    // restores the button. The threshold here and in the text
                                    // handler is 4 credits, where the coffee branch uses 5.
                                    tarotFortune.grantExtraLimit();
                                    tarotFortune.limitbekliyor = false;
                                    tarotFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton(activity.getResources().getString(R.string.no_string),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The text is set unconditionally and then overwritten below when the count is
                    // under 1; for example, result "3" keeps the count text and restores the
                    // button.
                    tarotFortune.kalanlimityazi.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        tarotFortune.kalanlimityazi.setText("Bugün Tarot Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        tarotFortune.kalanlimityazi.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        // The red text runs the same credit check as the dialog, so the user can
                        // still unlock by tapping it after dismissing the dialog.
                        tarotFortune.kalanlimityazi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("tarotfali");
                                } else {
                                    tarotFortune.grantExtraLimit();
                                    tarotFortune.limitbekliyor = false;
                                    tarotFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
                else if (falType.equals("iskambil")) {
                    // The playing-card flow follows the tarot pattern, with its own preference,
                    // the store key "iskambilfali", and the screen's setReady and pendingResult
                    // pair for unlocking.
                    limitManager.setBooleanPref("iskambilfalilimiti", true);

                    if (Integer.parseInt(result) < 1) {
                        // Only sendButton is hidden here. This branch keeps no separate waiting
                        // flag until the unlock clears pendingResult.
                        playingCardFortune.sendButton.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("iskambilfali");
                                } else {
                                    playingCardFortune.setReady();
                                    playingCardFortune.pendingResult = false;
                                    // This arm writes a literal text, while the tap handler below
                                    // uses R.string.got_extra_one_fal.
                                    playingCardFortune.remainingLimitText.setText("Ekstra 1 Adet Fal Limiti Aldınız.");
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton(activity.getResources().getString(R.string.no_string),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    playingCardFortune.remainingLimitText.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        // Replaces the count text set just above, so a zero count never stays
                        // visible as a number.
                        playingCardFortune.remainingLimitText.setText("Bugün İskambil Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        playingCardFortune.remainingLimitText.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        playingCardFortune.remainingLimitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("iskambilfali");
                                } else {
                                    playingCardFortune.setReady();
                                    playingCardFortune.pendingResult = false;
                                    playingCardFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
                else if (falType.equals("yildizname")) {
                    // Follows the tarot pattern with the store key "yildizfali". Unlocking calls
                    // enableExtraLimit and clears waitingForLimit.
                    limitManager.setBooleanPref("yildiznamefalilimiti", true);

                    if (Integer.parseInt(result) < 1) {
                        // Hiding sendButton before the dialog keeps the user from sending while
                        // the choice is open.
                        yildiznameFortune.sendButton.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("yildizfali");
                                } else {
                                    yildiznameFortune.enableExtraLimit();
                                    yildiznameFortune.waitingForLimit = false;
                                    yildiznameFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    yildiznameFortune.remainingLimitText.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        yildiznameFortune.remainingLimitText.setText("Bugün Yıldızname Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        yildiznameFortune.remainingLimitText.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        yildiznameFortune.remainingLimitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("yildizfali");
                                } else {
                                    yildiznameFortune.enableExtraLimit();
                                    yildiznameFortune.waitingForLimit = false;
                                    yildiznameFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
                else if (falType.equals("ask")) {
                    // Like tarot, but it also sets isWaitingForCredits before the dialog and makes
                    // the dialog non-cancelable, so only its two buttons can close it.
                    limitManager.setBooleanPref("askfalilimiti", true);

                    if (Integer.parseInt(result) < 1) {
                        loveFortune.pointsButton.setVisibility(View.INVISIBLE);
                        loveFortune.isWaitingForCredits = true;

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setCancelable(false);
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("askfali");
                                } else {
                                    // Unlocking reverses both steps taken above: it enables the
                                    // extra limit and clears isWaitingForCredits before restoring
                                    // the button.
                                    loveFortune.enableExtraLimit();
                                    loveFortune.isWaitingForCredits = false;
                                    loveFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton(activity.getResources().getString(R.string.no_string),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    loveFortune.remainingLimitText.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        loveFortune.remainingLimitText.setText("Bugün Aşk Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        loveFortune.remainingLimitText.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        loveFortune.remainingLimitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("askfali");
                                } else {
                                    loveFortune.enableExtraLimit();
                                    loveFortune.isWaitingForCredits = false;
                                    loveFortune.remainingLimitText.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
                else if (falType.equals("baht")) {
                    // Follows the tarot pattern with the store key "bahtfali". Unlocking calls
                    // sonucbekledurum and clears limitbek.
                    limitManager.setBooleanPref("bahtfalilimiti", true);

                    if (Integer.parseInt(result) < 1) {
                        // kftpuankazan is the view hidden while the limit is used up;
                        // restoreButton does not touch it.
                        bahtFortune.kftpuankazan.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("bahtfali");
                                } else {
                                    bahtFortune.sonucbekledurum();
                                    bahtFortune.limitbek = false;
                                    bahtFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    bahtFortune.kalanlimityazi.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        bahtFortune.kalanlimityazi.setText("Bugün Baht Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        bahtFortune.kalanlimityazi.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        bahtFortune.kalanlimityazi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("bahtfali");
                                } else {
                                    bahtFortune.sonucbekledurum();
                                    bahtFortune.limitbek = false;
                                    bahtFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
                else if (falType.equals("melek")) {
                    // Follows the tarot pattern with the store key "melekfali". Unlocking calls
                    // ekstralimit and clears ekstralimittimach2.
                    limitManager.setBooleanPref("melekfalilimiti", true);

                    if (Integer.parseInt(result) < 1) {
                        // gonder is hidden only here. The unlock paths below restore the shared
                        // button, not this view.
                        angelFortune.gonder.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setTitle(activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("melekfali");
                                } else {
                                    angelFortune.ekstralimit();
                                    angelFortune.ekstralimittimach2 = false;
                                    angelFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                        alert.setNegativeButton(activity.getResources().getString(R.string.no_string),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();

                        try {
                            alertD.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    angelFortune.kalanlimityazi.setText("Bugün " + result + " adet fal limitiniz kalmıştır.");

                    if (Integer.parseInt(result) < 1) {
                        angelFortune.kalanlimityazi.setText("Bugün Melek Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                        angelFortune.kalanlimityazi.setTextColor(activity.getResources().getColor(R.color.kirmizi));
                        angelFortune.kalanlimityazi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (limitManager.getCreditCount() < 4) {
                                    limitManager.openStore("melekfali");
                                } else {
                                    angelFortune.ekstralimit();
                                    angelFortune.ekstralimittimach2 = false;
                                    angelFortune.kalanlimityazi.setText(activity.getResources().getString(R.string.got_extra_one_fal));
                                    restoreButton();
                                }
                            }
                        });
                    } else {
                        restoreButton();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the branches above ends here, including a null result or a
            // non-numeric count. Changes made before the failure, such as hidden buttons, stay in
            // place.
            limitManager.showAlert(activity.getResources().getString(R.string.hata_olustu_text_dene), "Tamam", 3, 0, false);
        }
    }

    /**
     * Runs on the UI thread before the request. Without a connection status of 1, the task cancels
     * itself; AsyncTask then delivers onCancelled instead of onPostExecute, and the button is left
     * as it was.
     */
    @Override
    public void onPreExecute() {
        if (connectionChecker.status != 1) {
            this.cancel(true);
        } else {
            // In mode 1, the button shows a checking text and stays hidden and locked until
            // restoreButton runs. Other modes leave it untouched.
            if (mode == 1) {
                button.setText(activity.getResources().getString(R.string.control_limit_now));
                button.setClickable(false);
                button.setEnabled(false);
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Fetches the server date and refreshes the coffee fortune limit display of the owning task.
    public class TarihCek extends AsyncTask<String, Void, String> {

        /**
         * Before execute, this must hold the count to store in case "kahvelimit" is still "bos".
         * Otherwise onPostExecute replaces it with the value from checkDailyLimit.
         */
        public String remainingLimit;
        public String fetchedDate;
        /**
         * Supplies activity, connectionChecker, limitManager and the fortune singletons. It must
         * be set before execute, because onPreExecute reads it first.
         */
        public UyeTekilFalVeriAsync owner;
        /**
         * Must be set before execute. doInBackground installs it on the worker thread before any
         * network call.
         */
        public StrictMode.ThreadPolicy threadPolicy;
        /**
         * Set to 1 by any caught failure and reset to 0 at the end of onPostExecute.
         */
        public int failed;
        /**
         * Exactly "kahve" selects the coffee screen, and any other value selects the ready-coffee
         * screen. A null value throws into the catch.
         */
        public String falType;

        /**
         * Posts islem=tarihcek and the username to falgonder4.php, and returns the "tarihcek"
         * value from the first JSON object, or null if any step fails. Failures set failed to 1
         * instead of throwing.
         */
        @Override
        public String doInBackground(String... params) {
            StrictMode.setThreadPolicy(threadPolicy);

            try {
                ArrayList<BasicNameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("islem", "tarihcek"));
                // UserInfo is built from owner.activity on this worker thread, so owner must
                // already be set.
                postParams.add(new BasicNameValuePair("kullanici", new UserInfo(owner.activity).username));

                HttpURLConnection conn = null;
                String data = null;
                try {
                    URL url = new URL(MainActivity.SITE_URL + "/app2/falgonder4.php");
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");

                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    // The body is written as ISO-8859-9, while the reply below is decoded as
                    // UTF-8.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));


                    writer.write(AppHelper.buildQuery(postParams));
                    writer.flush();
                    writer.close();
                    os.close();

                    conn.connect();
                } catch (Exception ex) {
                    // A failure here can leave conn null or unconnected. The read below then fails
                    // as well and sets failed again.
                    failed = 1;
                }

                try {
                    // The reply is read through an 8-character buffer, with each line's newline
                    // appended back.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append("\n");
                    }
                    data = sb.toString();
                } catch (Exception ex) {
                    failed = 1;
                }

                // fetchedDate stays null when data is null or lacks "tarihcek". String.valueOf on
                // that string value returns it unchanged.
                try {
                    JSONArray ja = new JSONArray(data);
                    JSONObject jo = null;
                    jo = ja.getJSONObject(0);
                    fetchedDate = String.valueOf(jo.getString("tarihcek"));
                } catch (JSONException e) {

                }

                return fetchedDate;
            } catch (Exception ex) {
                failed = 1;
            }
            // Reached only when the outer catch has run. It returns the same field as the return
            // above.
            return fetchedDate;
        }

        @Override
        public void onPreExecute() {
            // Cancels before the request when the owner's connection status is not 1, so
            // onPostExecute does not run.
            if (owner.connectionChecker.status != 1) {
                this.cancel(true);
            }
        }

        @Override
        public void onPostExecute(final String result) {
            try {

                SharedPreferences pref = owner.activity.getApplicationContext().getSharedPreferences(owner.activity.getPackageName(), owner.activity.MODE_PRIVATE);
                String savedDate = pref.getString("tarih", "");

                // The same "kahvelimit" value the owner's coffee branches use; "bos" means nothing
                // is stored yet.
                String storedValue = owner.limitManager.getPrefOrDefault("kahvelimit").toString();

                // With nothing stored, remainingLimit is saved with the fetched date. Otherwise
                // checkDailyLimit supplies the count, with false as its second argument where the
                // owner's branches pass true.
                if (storedValue.equals("bos")) {
                    owner.limitManager.setDailyLimitFlag(remainingLimit, result, "kahvelimit");
                } else {
                    remainingLimit = owner.limitManager.checkDailyLimit(result, false, "kahvelimit");
                }


                if (falType.equals("kahve")) {
                    // The dialog appears only when the count is under 1 and applyStoredFlag for
                    // extraLimitKey does not return 1. That call also receives the limit text
                    // view.
                    if (Integer.parseInt(remainingLimit) < 1 && owner.coffeeFortune.applyStoredFlag(owner.extraLimitKey, owner.coffeeFortune.remainingLimitText) != 1) {

                        owner.coffeeFortune.sendButton.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(owner.activity);
                        alert.setTitle(owner.activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(owner.activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                owner.limitManager.openStore("kahvefali");
                            }
                        });
                        alert.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        owner.activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();
                        // Shown without a guard, so a failure here jumps to the catch below, sets
                        // failed, and skips the text updates that follow.
                        alertD.show();
                    }

                    // maximumOneFortuneKey returning 1 replaces the count with the extra-fortune
                    // text and restores the button. This path has no "demo" check.
                    if (owner.coffeeFortune.applyStoredFlag(owner.coffeeFortune.maximumOneFortuneKey, owner.coffeeFortune.remainingLimitText) == 1) {
                        owner.coffeeFortune.remainingLimitText.setText(owner.activity.getResources().getString(R.string.got_extra_one_fal));
                        owner.restoreButton();
                    } else {
                        owner.coffeeFortune.remainingLimitText.setText("Bugün " + remainingLimit + " adet fal limitiniz kalmıştır.");

                        if (Integer.parseInt(remainingLimit) < 1) {
                            owner.coffeeFortune.remainingLimitText.setText("Bugün Kahve Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                            owner.coffeeFortune.remainingLimitText.setTextColor(owner.activity.getResources().getColor(R.color.kirmizi));
                            owner.coffeeFortune.remainingLimitText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    owner.limitManager.openStore("kahvefali");
                                }
                            });
                        } else {
                            owner.restoreButton();
                        }
                    }
                } else {

                    // Any falType other than "kahve" lands here and uses owner.readyCoffeeFortune,
                    // which is null unless the owner was built for "hazirfal"; a null throws into
                    // the catch. The dialog is skipped once extraLimitKey has been purchased.
                    if (Integer.parseInt(remainingLimit) < 1 && owner.readyCoffeeFortune.billingHelper.isPurchased(owner.extraLimitKey) != 1) {
                        owner.readyCoffeeFortune.falgonderbtn.setVisibility(View.INVISIBLE);

                        AlertDialog.Builder alert = new AlertDialog.Builder(owner.activity);
                        alert.setTitle(owner.activity.getResources().getString(R.string.fal_limit_doldu));
                        alert.setMessage(owner.activity.getResources().getString(R.string.not_else_fal_1));
                        alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // Here the positive button starts the purchase of extraLimitKey
                                // directly instead of opening the store screen.
                                owner.readyCoffeeFortune.billingHelper.purchaseProduct(owner.extraLimitKey);
                            }
                        });
                        alert.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int arg1) {
                                        owner.activity.finish();
                                    }
                                }
                        );
                        AlertDialog alertD = alert.create();
                        alertD.show();
                    }

                    // The text decision mirrors the owner's hazirfal branch, using
                    // productEkstraFalLimiti rather than extraLimitKey.
                    if (owner.readyCoffeeFortune.billingHelper.isPurchased(owner.readyCoffeeFortune.productEkstraFalLimiti) == 1) {
                        owner.readyCoffeeFortune.kalanfallimiti.setText(owner.activity.getResources().getString(R.string.got_extra_one_fal));
                        owner.restoreButton();
                    } else {
                        owner.readyCoffeeFortune.kalanfallimiti.setText("Bugün " + remainingLimit + " adet fal limitiniz kalmıştır.");

                        if (Integer.parseInt(remainingLimit) < 1) {
                            owner.readyCoffeeFortune.kalanfallimiti.setText("Bugün Hazır Fotolu Kahve Falı Limitiniz Bitmiştir. >Ekstra Limit Al<");
                            owner.readyCoffeeFortune.kalanfallimiti.setTextColor(owner.activity.getResources().getColor(R.color.kirmizi));
                            owner.readyCoffeeFortune.kalanfallimiti.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the red text starts the same purchase as the
                                    // dialog's positive button.
                                    owner.readyCoffeeFortune.billingHelper.purchaseProduct(owner.extraLimitKey);
                                }
                            });
                        } else {
                            owner.restoreButton();
                        }
                    }
                }
            }
            catch(Exception ex){
                failed = 1;
            }

            // failed is cleared after each run, so it reflects only the current run, between
            // doInBackground and this point.
            if (failed == 1) {
                failed = 0;
            }
        }
    }
}
