/*
 * Helpers the card and private fortune tests share for driving screens under Robolectric. The
 * dialog readers all walk ShadowDialog's shown list, which keeps dialogs in the order they were
 * shown and still holds dismissed ones, so each checks isShowing. They tell the app's own alerts,
 * which hold app_dialog_message, from other AlertDialogs. Other helpers tap views and grid cards,
 * fill the details form, keep a member's balance equal in the backend store and the app's
 * preferences, post to the panel over HTTP and create tellers in the store.
 */
package fallar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** What the card and private fortune tests share: reading the app's dialogs, picking cards, making tellers. */
public class Screens {

    /** The message of the newest dialog AppHelper.showAlert/showMessage put up, or "" if none is showing. */
    public static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end finds the newest dialog first; dismissed dialogs stay in the list,
        // hence the isShowing test.
        for (int k = shown.size() - 1; k >= 0; k--) {
            TextView message = shown.get(k).findViewById(R.id.app_dialog_message);
            if (message != null && shown.get(k).isShowing()) {
                return message.getText().toString();
            }
        }
        // Returning "" rather than null lets callers compare or call string methods on the result
        // directly.
        return "";
    }

    /** The messages of every AppHelper dialog still showing, oldest first. */
    public static List<String> alerts() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.app_dialog_message);
            if (message != null && d.isShowing()) {
                texts.add(message.getText().toString());
            }
        }
        return texts;
    }

    /** The newest showing AlertDialog (LovelyStandardDialog, confirmations), or null. */
    public static AlertDialog question() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            // ProgressDialog extends AlertDialog, so it is excluded, and so are the app's own
            // alerts, recognised by their app_dialog_message view.
            if (shown.get(k) instanceof AlertDialog && !(shown.get(k) instanceof ProgressDialog) && shown.get(k).isShowing()
                    && shown.get(k).findViewById(R.id.app_dialog_message) == null) {
                return (AlertDialog) shown.get(k);
            }
        }
        return null;
    }

    /** Presses "Evet" (the positive button) of the newest question. */
    public static void yes() {
        // Throws NullPointerException when no question is showing.
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click handler posted, so the caller sees its
        // effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the card at position of a card grid, as a finger would. */
    public static void pick(AdapterView<?> grid, int position) {
        // performItemClick needs a row view, so a fresh one is built from the adapter for that
        // position; the id passed is always 0.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Gives the member this balance on the site and in the app's own copy of it (AppHelper's credit count). */
    public static void credits(Store.Member m, int credits) {
        m.credits = credits;
        Context app = RuntimeEnvironment.getApplication();
        // The app's copy lives in the preferences file named after the package, under the member
        // name plus "kredi"; commit writes synchronously, so the app reads the new value straight
        // away.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt(m.name + "kredi", credits).commit();
    }

    public static int localCredits(Store.Member m) {
        Context app = RuntimeEnvironment.getApplication();
        // Gives -1 when the app has stored no balance for this member.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt(m.name + "kredi", -1);
    }

    /** The newest showing dialog that holds a view with this id. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            if (shown.get(k).isShowing() && shown.get(k).findViewById(id) != null) {
                return shown.get(k);
            }
        }
        return null;
    }

    /** Taps the "your details" line and fills the name in the form dialog (ozel_fal_alert), then its OK. */
    public static void details(Activity activity, int headId, String name) {
        click(activity, headId);
        // The form is found by its yasspin view; if no such dialog is showing, the next line
        // throws.
        Dialog form = dialogWith(R.id.yasspin);
        ((TextView) form.findViewById(R.id.ad)).setText(name);
        form.findViewById(R.id.tamam).performClick();
    }

    /** Every text a dialog shows, one per line (titles and messages of the LovelyDialog stand-in). */
    public static String allText(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void collect(View view, StringBuilder sb) {
        // An invisible or gone view is skipped together with all its children, so hidden text
        // never reaches the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines; texts come depth first, in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                collect(((ViewGroup) view).getChildAt(k), sb);
            }
        }
    }

    /** Posts to one of the site panel's calls, as its operator would (e.g. /panel/coupon code, rate). */
    public static String panel(BackendRule site, String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments run key, value, key, value, and an odd last key is dropped. For ("code", "A
        // B", "rate", "5") the body is code=A+B&rate=5.
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            body.append(k == 0 ? "" : "&").append(URLEncoder.encode(pairs[k], "UTF-8")).append('=').append(URLEncoder.encode(pairs[k + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(site.backend.url() + path).openConnection();
        // Turning on output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The \A delimiter makes the whole response a single token; an empty body gives "".
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Makes the member a fortune teller the way the site's panel does, seen now (online). */
    public static Store.Member teller(Store store, String name, String nick, int price) {
        Store.Member t = store.addMember(name, "parola1");
        t.data.put("falci", "1");
        t.data.put("rumuz", nick);
        // The one price sets both the private fortune and the tarot reading fee.
        t.data.put("kredi_ozelfal", "" + price);
        t.data.put("kredi_tarotyorumu", "" + price);
        // Marking the teller seen now is what makes them count as online.
        store.seen(name);
        return t;
    }
}
