/*
 * Runs when "call someone" is picked from a comment's menu. If the comment's author is the
 * logged-in user, it posts NotCallableToast and stops. Otherwise it posts CallNotifyToast and
 * emits a "yorumcagir" event on the socket channel "forumyeni". The event carries the author, the
 * current user, the comment text, the profile photo and the adapter's post id.
 */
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
		if (listener.comment.getUserName().equals((new UserInfo(listener.adapter.activity)).username)) { // Kişi kendini çağıramaz
			listener.adapter.activity.runOnUiThread(new NotCallableToast(this));
		} else { // Yorumun sahibini paylaşıma çağır
			listener.adapter.activity.runOnUiThread(new CallNotifyToast(this));
			JSONObject eventData = new JSONObject();
			try {
				eventData.put("kimden", listener.comment.getUserName());
				eventData.put("user", (new UserInfo(listener.adapter.activity)).username);
				eventData.put("yorum", listener.comment.getText());
				eventData.put("kimlik", "yorumcagir");
				eventData.put("yenitip", "1");
				eventData.put("pfoto", listener.adapter.utils.getProfilePhoto());
				eventData.put("id", listener.adapter.postId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PaylasimOku_Fragment.getInstance().socketClient.emit("forumyeni", eventData);
		}
	}
}
