/*
 * Handles the reply to the profile-photo request made by PhotoLoader, and both outcomes clear the
 * owner's profileLoaded flag. On success, the photo name from the first JSON object is saved
 * through the owner's utils, and its small image is loaded into the loader's view.
 */
package fallar;

import com.pritera.deryaabla.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class PhotoCallback extends BaseJsonHttpResponseHandler<Object> {

    public final PhotoLoader loader;

    public PhotoCallback(PhotoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(int i, Header[] headers, String result, Object extra) {
        try {
            loader.owner.profileLoaded = false;

            //jsonarray yap, gelen değer jsondizi
            JSONArray jArray = new JSONArray(result);

            JSONObject json_data = (JSONObject)jArray.get(0);

            //resmi buluyoruz
            String photo = json_data.getString("profilfoto");
            loader.owner.utils.setProfilePhoto(photo); //kayit

            // Reached only when parsing succeeded; a malformed reply is printed and leaves the
            // view unchanged.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+photo).into(loader.imageView);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object extra) {
        //başarısız, bayrağı sıfırla
        loader.owner.profileLoaded = false;
    }

    @Override
    public Object parseResponse(String s, boolean b) throws Throwable {
        return null;
    }
}
