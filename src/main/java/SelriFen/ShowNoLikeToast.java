/*
 * Posted by CommentMenuListener when the likers option is chosen on a comment whose like count is
 * "0"; shows no_like2 as a short toast.
 */
package SelriFen;

import android.widget.Toast;

import com.pritera.deryaabla.R;

public class ShowNoLikeToast implements Runnable { // Beğenmen Kimse yoksa çalışacak toast

	// Referans
	public final CommentMenuListener listener;

	public ShowNoLikeToast(CommentMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Toast.makeText(listener.adapter.activity, listener.adapter.activity.getResources().getString(R.string.no_like2), Toast.LENGTH_SHORT).show();
	}
}
