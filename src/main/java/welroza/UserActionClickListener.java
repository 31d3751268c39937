/*
 * Handles the second-level dialog from UserOptionsClickListener for one user, names[index]. Row 0
 * requests that user's info through UyeBilgiAsync. Row 1 depends on parent.isBlocked: it either
 * sends a PaylasimPopMenuAsync request followed by UnblockCountdownTimer, or copies the name to
 * the clipboard.
 */
package welroza;

import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.UyeBilgiAsync;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import unnamed.DialogUtils;

public class UserActionClickListener implements DialogInterface.OnClickListener {

    public final UserOptionsClickListener userOptions;
    /**
     * Position in names chosen in the first dialog. The which argument in onClick is the row of
     * this second dialog.
     */
    public final int index;

    public UserActionClickListener(UserOptionsClickListener userOptions, int index) {
        this.userOptions = userOptions;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        if (which == 0) {

            new UyeBilgiAsync(userOptions.showTask.parent.fragment.activity, userOptions.showTask.parent.fragment.fragmentManager).execute("uyebilgi", userOptions.names[index]);
        } else if (which == 1) {
            // Same isBlocked test UserOptionsClickListener used to choose row 1's label, so the
            // action matches the text shown.
            if (userOptions.showTask.parent.isBlocked.equals("1")) {
                new PaylasimPopMenuAsync(userOptions.showTask.parent.fragment.activity, userOptions.showTask.parent.fragment.fragmentManager).execute("paylasimmenuislem", "18",
                        PaylasimOku.currentPostId, userOptions.names[index], "119");
                // 200 ms with a 200 ms interval, so onFinish fires once after about 200 ms.
                new UnblockCountdownTimer(UserActionClickListener.this, 200, 200).start();

            } else {

                ClipboardManager clipManager = (ClipboardManager) userOptions.showTask.parent.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("kullaniciadi", userOptions.names[index]);
                clipManager.setPrimaryClip(clipData);
                DialogUtils.makeToast(userOptions.showTask.parent.fragment.getActivity(), userOptions.showTask.parent.fragment.getActivity().getResources().getString(R.string.k_adi_copy)).show();
            }
        }

    }
}
