/*
 * Handles the reply to ProfileImageLoader's request. It clears canliFal.isProfileShown, stores the
 * returned "profilfoto" name through the activity's helper, and uses Picasso to load that image
 * from the site's small member-image folder into the loader's ImageView.
 */
package fallar;

import com.pritera.deryaabla.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class ProfilePhotoCallback extends BaseJsonHttpResponseHandler<Object> {
    public final ProfileImageLoader loader;

    public ProfilePhotoCallback(ProfileImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object parseResponse(String strRes, boolean isJSONArray) throws Throwable {
        // Returns no parsed object, so onSuccess gets null for obj and parses the raw string
        // itself.
        return null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String strRes, Object obj) {
        try {
            loader.canliFal.isProfileShown = false;

            // Expects a JSON array whose first element is an object with "profilfoto". A malformed
            // reply is printed, and the stored name and image stay unchanged.
            JSONArray array = new JSONArray(strRes);
            JSONObject object = (JSONObject) array.get(0);
            loader.canliFal.helper.setProfilePhoto(object.getString("profilfoto"));

            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + object.getString("profilfoto")).into(loader.imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable pThrowable, String strRes, Object obj) {
        // Failure only clears the flag; the image and stored name stay as they were.
        loader.canliFal.isProfileShown = false;
    }
}
