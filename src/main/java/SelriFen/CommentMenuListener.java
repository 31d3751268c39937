/*
 * Handles a popup-menu choice for one comment row. Ids 30, 40, 70, 90 and 130 act at once: likers
 * list, replies screen, copy text, call the author, and the emoji picker. Any other id, including
 * the panel link 100, also shows the "Emin Misiniz?" confirm dialog. That dialog's "Evet" button
 * hands the item to ConfirmActionListener, and its other button does nothing. The stored adapter,
 * comment, row holder, builder and position are what the helper runnables reach through this
 * object.
 */
package SelriFen;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.pritera.deryaabla.LikeListActivity;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.RepliesListActivity;

import welroza.PaylasimOku_Fragment;

import unnamed.CommentItem;
import android.widget.PopupMenu;

/**
 * Created by PaylasimYorumAdapter.showCommentMenu, one per opened menu, with a fresh dialog
 * builder whose message is already set.
 */
public class CommentMenuListener implements PopupMenu.OnMenuItemClickListener {


	// Referanslar
	public final PaylasimYorumAdapter adapter;
	public final CommentItem comment;
	public final PaylasimYorumAdapter.ViewHolder holder;
	public final AlertDialog.Builder builder;
	/**
	 * Row index at the time the menu opened; RemoveItemRunnable removes the list item at this
	 * index.
	 */
	public final int position;

	public CommentMenuListener(PaylasimYorumAdapter adapter, CommentItem comment, PaylasimYorumAdapter.ViewHolder holder, AlertDialog.Builder builder, int position) {
		this.adapter = adapter;
		this.comment = comment;
		this.holder = holder;
		this.builder = builder;
		this.position = position;
	}


	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (menuItem.getItemId() == 30) { // Beğeniyi önizleme
			// The count is a string, so only the exact text "0" counts as no likes; this case
			// gives a toast instead of an empty likers screen.
			if (comment.getLikeCount().equalsIgnoreCase("0")) { // Kişinin hiç beğenme almamış olma ihtimali
				adapter.activity.runOnUiThread(new ShowNoLikeToast(this));
			} else { // Yorumun Beğenmelerini Listeliyecek kısım
				final Intent intent = new Intent(adapter.activity, LikeListActivity.class);
				intent.putExtra("id", comment.getId());
				intent.putExtra("UserName", comment.getUserName());
				intent.putExtra("bolge", "");
				adapter.activity.startActivity(intent);
			}
		} else if (menuItem.getItemId() == 40) {
			final Intent intent = new Intent(adapter.activity, RepliesListActivity.class);
			// Unlike the likers option, this passes the fragment's post id rather than the
			// comment's id.
			intent.putExtra("id", PaylasimOku_Fragment.getInstance().postId);
			intent.putExtra("UserName", comment.getUserName());
			adapter.activity.startActivity(intent);
		} else if (menuItem.getItemId() == 100) { // Yetkili için özel menü
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(MainActivity.SITE_URL + "/sahipd/panel.php?s=uyearasade&veri=" + comment.getUserName()));
			adapter.activity.startActivity(browserIntent);
		} else if (menuItem.getItemId() == 130) { // Emoji gönder
			try {
				adapter.showEmojiPicker(comment.getUserName(), comment.getId(), comment.getAvatarUrl(), comment.getText());
			} catch (Exception err) {
				err.printStackTrace();
			}

		} else if (menuItem.getItemId() == 70) { // Metni panoya gönderiyor
			ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(comment.getText());
			Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.copied_txt), Toast.LENGTH_LONG).show();
		} else if (menuItem.getItemId() == 90) { // Kişi çağır
			try {
				// The call button of this row is hidden before the call runs; the runnable then
				// decides between the self-call toast and the real call.
				holder.callButton.setVisibility(View.INVISIBLE);
				adapter.activity.runOnUiThread(new CallSomeoneRunnable(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both buttons are attached on every click, even for ids whose dialog is never shown
		// below.
		builder.setPositiveButton("Evet", new ConfirmActionListener(this, menuItem));
		builder.setNegativeButton(adapter.activity.getResources().getString(R.string.no_string), new CancelListener(this));
		AlertDialog alertDialog2 = builder.create();

		// Ids in this list have already acted above and need no confirmation; every other id, such
		// as delete (17, 20), block (18), delete all (19) or report (11), goes through the dialog.
		if (menuItem.getItemId() == 30 ||
				menuItem.getItemId() == 40 ||
				menuItem.getItemId() == 90 ||
				menuItem.getItemId() == 70 ||
				menuItem.getItemId() == 130) {

		} else {
			adapter.activity.runOnUiThread(new ShowDialogRunnable(this, alertDialog2));
		}


		// Returns false, so the click is reported to the popup as not consumed.
		return false;
	}
}
