/*
 * Handles a tap on a user in a name list, where which picks names[which]. A second dialog titled
 * with that name offers a profile row and a row whose text and action depend on
 * showTask.parent.isBlocked. UserActionClickListener receives the same index, so it acts on that
 * user.
 */
package welroza;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritera.deryaabla.R;

public class UserOptionsClickListener implements DialogInterface.OnClickListener {
    public final ShowCommentsDialogTask showTask;
    public final String[] names;

    public UserOptionsClickListener(ShowCommentsDialogTask showTask, String[] names) {
        this.showTask = showTask;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        AlertDialog.Builder builder = new AlertDialog.Builder(showTask.parent.fragment.activity);
        builder.setTitle(names[which]);
        // Row order must match UserActionClickListener: row 0 is the profile and row 1 is the
        // blocked-state action.
        String[] items = new String[]{showTask.parent.fragment.getActivity().getResources().getString(R.string.prfil_gor), showTask.parent.fragment.getActivity().getResources().getString(R.string.engel_kldir)};
        if (!showTask.parent.isBlocked.equals("1")) {
            items = new String[]{showTask.parent.fragment.getActivity().getResources().getString(R.string.prfil_gor), showTask.parent.fragment.getActivity().getResources().getString(R.string.k_adi_copy)};
        }
        builder.setItems(items,new UserActionClickListener(this, which));
        // A null listener still lets the button close the dialog.
        builder.setNegativeButton(showTask.parent.fragment.getActivity().getResources().getString(R.string.up), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
