package fallar;

import com.pritera.deryaabla.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Response handler for the profile-photo request started by SesliProfilePhotoLoader; it reports back
 * through the loader's owner and image view.
 */
public class ProfilePhotoHandler extends BaseJsonHttpResponseHandler<Object> {

    /** Outer instance (provides access to {@link Sesli_Ozel_Fal}/activity state). */
    public final SesliProfilePhotoLoader loader;

    public ProfilePhotoHandler(SesliProfilePhotoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object parseResponse(String arg0, boolean arg1) throws Throwable {
        return null;
    }

    /**
     * Clears the flag set in SesliProfilePhotoLoader.run so the request is no longer marked as in
     * flight, even when it fails.
     */
    @Override
    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object arg4) {
        loader.owner.isBluetoothReady=false;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3)
    {
        try {
            // Cleared before parsing, so a bad JSON body still resets it.
            loader.owner.isBluetoothReady=false;

            JSONArray array = new JSONArray(arg2);
            JSONObject individual= (JSONObject) array.get(0);

            // The stored value is the bare file name; the full URL is built only for Picasso.
            loader.owner.apiClient.setProfilePhoto(individual.getString("profilfoto"));
            Picasso.get()
                    .load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+individual.getString("profilfoto"))
                    .into(loader.imageView);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
