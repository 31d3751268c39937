/*
 * Runnable that asks the server for the current user's profile photo name and hands the reply to
 * ProfilePhotoCallback. It sets canliFal.isProfileShown to true before posting, and the callback
 * sets it back to false on success or failure.
 */
package fallar;

import android.app.Activity;
import android.widget.ImageView;

import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class ProfileImageLoader implements Runnable {
    public final Canli_Fal canliFal;
    public final Activity activity;
    public final ImageView imageView;

    public ProfileImageLoader(Canli_Fal canli_fal, Activity activity, ImageView imageView) {
        this.canliFal = canli_fal;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        canliFal.isProfileShown = true;

        // Uses port 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        String userId = new UserInfo(activity).username;

        params.put("kullanici", userId);
        params.put("islem", "profilfoto");
        // The token comes from TokenHelper and is built with the activity and canliFal's helper.
        params.put("token", TokenHelper.getToken(activity, canliFal.helper));
        client.post(MainActivity.SITE_URL + "/app2/uyeislem.php", params, new ProfilePhotoCallback(this));
    }
}
