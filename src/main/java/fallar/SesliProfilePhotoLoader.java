/*
 * A Runnable that posts one request to the uyeislem.php endpoint and gives a ProfilePhotoHandler
 * built on this loader as the reply handler. Through the loader, the handler can reach owner,
 * activity and imageView.
 */
package fallar;

import android.app.Activity;
import android.widget.ImageView;

import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;
import unnamed.TokenHelper;
import unnamed.UserInfo;

/**
 * Sets the owner's isBluetoothReady flag, then requests the current user's profile photo file
 * name; ProfilePhotoHandler clears the flag when the reply arrives.
 */
public class SesliProfilePhotoLoader implements Runnable {
    public final Sesli_Ozel_Fal owner;
    public final Activity activity;
    public final ImageView imageView;

    public SesliProfilePhotoLoader(Sesli_Ozel_Fal owner, Activity activity, ImageView imageView) {
        this.owner = owner;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The flag is set before the request goes out, so it stays true for the whole time the
        // reply is pending.
        owner.isBluetoothReady=true;
        // Ports 80 and 443 are the standard HTTP and HTTPS ports, and false leaves the library's
        // no-response workaround off.
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        RequestParams params = new RequestParams();
        // The username is sent as UserInfo holds it, so with no member logged in it is the empty
        // string that KullaniciKontrol treats as logged out.
        params.put("kullanici",new UserInfo(activity).username);
        params.put("islem","profilfoto");
        // The token comes from TokenHelper using the owner's apiClient, so apiClient must be set
        // before run.
        params.put("token",TokenHelper.getToken(activity, owner.apiClient));

        client.post(MainActivity.SITE_URL + "/app2/uyeislem.php",params, new ProfilePhotoHandler(this));
    }
}
