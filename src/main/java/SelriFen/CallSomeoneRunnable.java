package SelriFen;

import welroza.PaylasimOku_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserInfo;

public class CallSomeoneRunnable implements Runnable {

	// Referans
	public final CommentMenuListener listener;

	public CallSomeoneRunnable(CommentMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The comparison is case-sensitive. Calling yourself only shows a toast; otherwise a
		// "yorumcagir" event is emitted for the post.
		if (listener.comment.getUserName().equals((new UserInfo(listener.adapter.activity)).username)) { // Kişi kendini çağıramaz
			listener.adapter.activity.runOnUiThread(new NotCallableToast(this));
		} else { // Yorumun sahibini paylaşıma çağır
			listener.adapter.activity.runOnUiThread(new CallNotifyToast(this));
			JSONObject xyz = new JSONObject();
			try {
				xyz.put("kimden", listener.comment.getUserName());
				xyz.put("user", (new UserInfo(listener.adapter.activity)).username);
				xyz.put("yorum", listener.comment.getText());
				xyz.put("kimlik", "yorumcagir");
				xyz.put("yenitip", "1");
				xyz.put("pfoto", listener.adapter.utils.getProfilePhoto());
				xyz.put("id", listener.adapter.postId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PaylasimOku_Fragment.getInstance().socketClient.emit("forumyeni", xyz);
		}
	}
}
