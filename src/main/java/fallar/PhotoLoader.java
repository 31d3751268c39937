/*
 * Starts an asynchronous POST of the user name, the operation profilfoto and a token to the member
 * endpoint, with PhotoCallback handling the reply. profileLoaded is set to true before the
 * request, and the callback clears it on success or failure.
 */
package fallar;

import android.app.Activity;
import android.widget.ImageView;

import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class PhotoLoader implements Runnable {

    public final Kahve_Fali owner;
    public final ImageView imageView;
    public final Activity activity;

    public PhotoLoader(Kahve_Fali owner, Activity activity, ImageView imageView) {
        this.owner = owner;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        owner.profileLoaded = true;

        AsyncHttpClient client = new AsyncHttpClient(false,80,443);

        RequestParams params = new RequestParams();
        UserInfo info = new UserInfo(activity);
        String userName = info.username;

        params.put("kullanici",userName);
        params.put("islem","profilfoto");
        // The token comes from TokenHelper using the owner's utils, the same object through which
        // the callback saves the photo.
        String token = TokenHelper.getToken(activity, owner.utils);
        params.put("token", token);
        client.post(MainActivity.SITE_URL + "/app2/uyeislem.php",params,new PhotoCallback(this));

    }
}
