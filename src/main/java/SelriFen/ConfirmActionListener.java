/*
 * Runs the confirmed menu action once the user taps "Evet". Nothing is done unless
 * networkState.status is 1; otherwise a no-internet alert is shown. Ids 17 and 20 remove the row
 * locally, and id 18 emits an "engel" socket event. After that, every confirmed id is sent to
 * PaylasimPopMenuAsync together with the comment id, the author and the item's group id.
 */
package SelriFen;

import ZalsaBex.PaylasimPopMenuAsync;

import android.content.DialogInterface;
import android.view.MenuItem;

import welroza.PaylasimOku_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;

public class ConfirmActionListener implements DialogInterface.OnClickListener{ // Onay diyalogunda "Evet" seçilince çalışır
	// Referans
	public final CommentMenuListener listener;
	/**
	 * The chosen menu item; both its item id and its group id are forwarded to the server request.
	 */
	public final MenuItem menuItem;


	public ConfirmActionListener(CommentMenuListener listener, MenuItem menuItem) {
		this.listener = listener;
		this.menuItem = menuItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		if (listener.adapter.networkState.status == 1) {
			if (menuItem.getItemId() == 17 || menuItem.getItemId() == 20) {
				// The row is dropped from the local list before the server request starts; dialog
				// clicks arrive on the UI thread, so runOnUiThread runs this at once.
				listener.adapter.activity.runOnUiThread(new RemoveItemRunnable(this));
			}
			if (menuItem.getItemId() == 18) {
				JSONObject eventData = new JSONObject();

				try {
					eventData.put("kimden", listener.comment.getUserName());
					eventData.put("user", (new UserInfo(listener.adapter.activity)).username);
					eventData.put("yorum", listener.comment.getText());
					eventData.put("kimlik", "engel");
					eventData.put("yenitip", "1");
					eventData.put("pfoto", listener.adapter.utils.getProfilePhoto());
					eventData.put("id", listener.adapter.postId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				PaylasimOku_Fragment.getInstance().socketClient.emit("forumyeni", eventData);
			}
			// Example: a report has group 13 and item 11, so it executes ("paylasimmenuislem",
			// "11", commentId, author, "13").
			new PaylasimPopMenuAsync(listener.adapter.activity, listener.adapter.fragmentManager).execute("paylasimmenuislem", Integer.toString(menuItem.getItemId()), listener.comment.getId(), listener.comment.getUserName(), Integer.toString(menuItem.getGroupId()));
		} else {
			AppHelper.showNoInternetAlert(listener.adapter.activity);
		}
	}
}
