/*
 * Positive-button handler for the confirmation dialog that MenuItemClickListener shows for menu
 * groups 2, 3, 4, 7 and 8. On press it sends the chosen item's id, group id, share id and owner
 * name through PaylasimPopMenuAsync. For items 3 and 14 it also emits a socket event. When
 * cacheHelper.status is not 1 it only shows a toast.
 */
package welroza;

import ZalsaBex.PaylasimPopMenuAsync;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.Toast;

import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserInfo;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final MenuItemClickListener menuListener;
    /**
     * The popup row being confirmed. A new listener is built on each menu click, so the shared
     * builder always confirms the latest row.
     */
    public final MenuItem menuItem;

    public ConfirmClickListener(MenuItemClickListener menuListener, MenuItem menuItem) {
        this.menuListener = menuListener;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // MenuItemClickListener uses the same status gate for rows that skip the dialog.
        if (menuListener.shareMenu.fragment.cacheHelper.status == 1) {
            new PaylasimPopMenuAsync(menuListener.shareMenu.fragment.activity, menuListener.shareMenu.fragment.fragmentManager).execute("paylasimmenuislem", Integer.toString(menuItem.getItemId()), menuListener.shareMenu.fragment.currentComment.getShareId(),
                    menuListener.shareMenu.fragment.currentComment.getUserName(), Integer.toString(menuItem.getGroupId()));
            switch (menuItem.getItemId()) {
                case 14:
                case 3:
                    // notify other clients that commenting on this share was closed
                    JSONObject mesaj = new JSONObject();
                    // JSONObject.put declares JSONException. If it is thrown, the socket event is
                    // skipped, but the request above has already been sent.
                    try {
                        mesaj.put("kimden", new UserInfo(menuListener.shareMenu.fragment.activity).username);
                        mesaj.put("id", PaylasimOku.currentPostId);
                        mesaj.put("yenitip", "1");
                        mesaj.put("kimlik", "paylasimyorumakapandi");
                        menuListener.shareMenu.fragment.socketClient.emit("forumyeni", mesaj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }


        } else {
            Toast.makeText(menuListener.shareMenu.fragment.activity, "" + menuListener.shareMenu.fragment.getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_LONG).show();

        }
    }
}
