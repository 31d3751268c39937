/*
 * Requests profile-photo data as a Runnable that loadProfileImage posts to the main looper:
 * running it marks the screen as loading, then posts the username, the operation profilfoto and a
 * token to the member script on SITE_URL, with ProfilePhotoLoaderCallback receiving the reply.
 */
package fallar;

import android.app.Activity;
import android.widget.ImageView;

import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.AsyncHttpClient;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class ProfilePhotoLoader implements Runnable{
    public final LiveStreamFortune fortune;
    public final Activity activity;
    public final ImageView view;

    public ProfilePhotoLoader(LiveStreamFortune fortune,Activity activity,ImageView imageView){
      this.fortune = fortune;
      this.activity = activity;
      this.view = imageView;
    }
    @Override
    public void run() {
        // Set before the request starts, so later loadProfileImage calls stop posting new loaders.
        fortune.profileLoading = true;
       // Arguments false, 80 and 443 are passed as given to AsyncHttpClient.
       final AsyncHttpClient client = new AsyncHttpClient(false,80,443);
       final RequestParams params = new RequestParams();
       params.put("kullanici",new UserInfo(activity).username);
       params.put("islem","profilfoto");
        params.put("token", TokenHelper.getToken(activity, fortune.appHelper));
        client.post(MainActivity.SITE_URL+"/app2/uyeislem.php",params,new ProfilePhotoLoaderCallback(this));

    }
}
