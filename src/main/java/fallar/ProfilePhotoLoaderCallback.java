/*
 * Receives the server's reply to the profile photo request of a ProfilePhotoLoader, through which
 * it reaches the fortune object's flag and helper and the view to fill. parseResponse returns
 * null, so the reply is read from the raw responseBody text.
 */
package fallar;

import com.pritera.deryaabla.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Handles the profile photo reply. It clears the loading flag on both success and failure, caches
 * the name, then loads the image.
 */
public class ProfilePhotoLoaderCallback extends BaseJsonHttpResponseHandler<Object>{

    public final ProfilePhotoLoader loader;

    public ProfilePhotoLoaderCallback(ProfilePhotoLoader loader){
        this.loader = loader;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody, Object response) {
        try{
            loader.fortune.profileLoading = false;

            // An empty array makes get(0) throw JSONException, which the catch below takes, as
            // does a missing "profilfoto" key in getString.
            JSONArray jArray = new JSONArray(responseBody);
            // Expects a JSON array whose first object has "profilfoto". A malformed reply is
            // logged, and the flag is already cleared.
            JSONObject json_data = (JSONObject) jArray.get(0);
            // The file name is stored through appHelper before the image request starts, so it is
            // kept whether or not the download succeeds.
            loader.fortune.appHelper.setProfilePhoto(json_data.getString("profilfoto"));
            // The image address is SITE_URL plus the uyelerkucuk folder plus the returned file
            // name; Picasso fetches it asynchronously and puts it into the loader's view.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + json_data.getString("profilfoto")).into(loader.view);

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Object response) {
        // Only the flag is reset on failure; the view keeps whatever image it showed before.
        loader.fortune.profileLoading = false;
    }

    @Override
    public Object parseResponse(String responseBody, boolean asynchronous) throws Throwable {
        // Returning null leaves the response argument null in both callbacks; onSuccess parses
        // responseBody itself.
        return null;
    }
}
