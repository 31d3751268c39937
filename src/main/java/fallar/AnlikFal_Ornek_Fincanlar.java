/*
 * Shows three sample cup images whose addresses come from the server. onCreate binds the three
 * ImageViews and then starts SampleCupLoader, which sends an asynchronous GET request. On success
 * the callback reads three URLs from the first object of the returned JSON array and hands each
 * one to Picasso to load into its view. On a failed request or a parse error nothing is loaded,
 * and the views keep whatever the layout gives them.
 */
package fallar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class AnlikFal_Ornek_Fincanlar extends AppCompatActivity {

    public ImageView firstCupImage;
    public ImageView secondCupImage;
    public ImageView thirdCupImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_anlik_fal__ornek__fincanlar);

        this.firstCupImage = (ImageView) findViewById(R.id.imageView7);
        this.secondCupImage = (ImageView) findViewById(R.id.imageView8);
        this.thirdCupImage = (ImageView) findViewById(R.id.imageView9);

        // The loader's callback writes into the three image fields, so they must be assigned
        // before the request starts.
        new SampleCupLoader().loadSampleCups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anlik_fal__ornek__fincanlar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled without doing anything; every other item goes
        // to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);

    }

    public class SampleCupLoader {

        public int counter = 0;

        public void loadSampleCups() {
            // The arguments are the standard HTTP and HTTPS ports, 80 and 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            RequestParams params = new RequestParams();
            // The query sends one fixed parameter, with the same text as both key and value.
            params.put("image_retrieve", "image_retrieve");

            client.get(MainActivity.API_URL + "/api/image/mobileapp", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onSuccess(int status, Header[] headers, String body, Object context) {
                    try {
                        // The body has to be a JSON array, and only its first element is used. If
                        // key "ornek_fincan_2" is missing, getString throws before any Picasso
                        // call, so none of the three images loads, not even the first.
                        JSONObject result = (JSONObject) new JSONArray(body).get(0);
                        String url1 = result.getString("ornek_fincan_1");
                        String url2 = result.getString("ornek_fincan_2");
                        String url3 = result.getString("ornek_fincan_3");

                        Picasso.get().load(url1).into(firstCupImage);
                        Picasso.get().load(url2).into(secondCupImage);
                        Picasso.get().load(url3).into(thirdCupImage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int status, Header[] headers, Throwable fault, String body, Object context) {
                }

                @Override
                public Object parseResponse(String body, boolean async) throws Throwable {
                    return null;
                }
            });
        }
    }
}
