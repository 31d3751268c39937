/*
 * Shows the text and four photos of one record, identified by the id passed in the launching
 * intent. onCreate binds the views and starts a half-second CountDownTimer whose finish calls
 * fotolaricek. fotolaricek posts the id to the server and fills the title and the image views from
 * the first object of the returned JSON array. Each loaded photo then gets a click listener that
 * opens FotoGoster with that photo's URL. The hoparlor and falibitir buttons and baglantibilgi are
 * bound here but given no listeners or text.
 */
package fallar;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

public class SesliFalFotolar extends AppCompatActivity {
    public Button hoparlor;
    public Button falibitir;

    public ImageView foto1;
    public ImageView foto2;
    public ImageView foto3;
    public ImageView foto4;

    /**
     * Taken from the intent extra "id" in onCreate; it is null if the launching intent has no such
     * extra.
     */
    public String id;

    public AppHelper helper;

    public TextView baslik,baglantibilgi;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.content_sesli_fal_bakma);

        id= getIntent().getStringExtra("id");

        helper = new AppHelper(this);

        hoparlor = (Button) findViewById(R.id.hoparlor);
        falibitir = (Button) findViewById(R.id.falibitir);

        baslik = (TextView) findViewById(R.id.baslik);
        baglantibilgi = (TextView) findViewById(R.id.baglantibilgi);

        foto1= (ImageView) findViewById(R.id.foto1);
        foto2= (ImageView) findViewById(R.id.foto2);
        foto3= (ImageView) findViewById(R.id.foto3);
        foto4= (ImageView) findViewById(R.id.foto4);

        // Delays the fetch by one 500 ms period: the interval equals the total, so onTick does
        // nothing and fotolaricek runs once, about half a second after onCreate.
        CountDownTimer sn = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                fotolaricek();
            }
        };
        sn.start();


    }

    public void fotolaricek(){
        Toast.makeText(SesliFalFotolar.this, getResources().getString(R.string.seslif_50), Toast.LENGTH_LONG).show();
        // Passing false keeps the library's default SSL socket factory; 80 and 443 are the HTTP
        // and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false,80,443);
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("islem","seslifalfotocek");

        // The body carries id and islem=seslifalfotocek; onSuccess parses the raw response string,
        // not the value from parseResponse.
        client.post(MainActivity.SITE_URL + "/app/hazirfoto.php",params, new BaseJsonHttpResponseHandler<Object>() {
            // Returning null means the results argument of onSuccess and onFailure is always null.
            @Override
            public Object parseResponse(String t, boolean isBackground) throws Throwable {
                return null;
            }

            // Failures are dropped: no message is shown, and the views keep whatever the layout
            // gave them.
            @Override
            public void onFailure(int statusCode,Header[] headers, Throwable t, String response, Object results)
            {

            }

            @Override
            public void onSuccess(int success, Header[] headers, String response, Object results)
            {
                try {
                    //getting the whole json object from the response
                    JSONArray array = new JSONArray(response);
                    // Only the first array element is used; an empty array throws JSONException,
                    // so nothing is filled.
                    JSONObject individual= (JSONObject) array.get(0);


                    // Both values go on one label, separated by a line break; for bilgiler "A" and
                    // niyet "B" the title reads "A\nB".
                    baslik.setText(individual.getString("bilgiler")+"\n"+individual.getString("niyet"));

                    //resmi göster
                    Picasso.get().load(individual.getString("foto1")).into(foto1);
                    // Keys are read in order, so a missing key stops processing at that point. If
                    // foto3 is absent, foto3 and foto4 stay empty and no view gets a click
                    // listener, because listeners are attached only after all four loads.
                    Picasso.get().load(individual.getString("foto2")).into(foto2);
                    Picasso.get().load(individual.getString("foto3")).into(foto3);
                    Picasso.get().load(individual.getString("foto4")).into(foto4);




                        // individual is effectively final, so each listener reads its URL from the
                        // same object at click time and passes it to FotoGoster together with tip
                        // uyefoto.
                        foto1.setOnClickListener(v -> {
                            Intent intent = new Intent(SesliFalFotolar.this, FotoGoster.class);
                            intent.putExtra("tip","uyefoto");
                            try {
                                intent.putExtra("url", individual.getString("foto1"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        });

                    foto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SesliFalFotolar.this, FotoGoster.class);
                            intent.putExtra("tip","uyefoto");
                            try {
                                intent.putExtra("url", individual.getString("foto2"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });

                    foto3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SesliFalFotolar.this, FotoGoster.class);
                            intent.putExtra("tip","uyefoto");
                            try {
                                intent.putExtra("url", individual.getString("foto3"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });

                    foto4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SesliFalFotolar.this, FotoGoster.class);
                            intent.putExtra("tip","uyefoto");
                            try {
                                intent.putExtra("url", individual.getString("foto4"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }


}
