/*
 * Shows a grid of twelve entries, each pairing a string resource with a drawable, and opens
 * Burc_Yorumu_Oku for the tapped entry. onCreate fills the parallel arrays burcNames and
 * burcImages before attaching BurcAdapter, which reads both arrays by position, so the two must
 * keep the same length and order. A tap passes the entry's name, its drawable id and its one-based
 * position, as a string, to the next screen.
 */
package ralroTix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import unnamed.AdHelper;
import unnamed.AppHelper;
import unnamed.StartupHelper;

public class Burc_Yorumlari extends AppCompatActivity {
    /**
     * Despite its name, this AppHelper is used here for the dp-to-pixel conversion of grid cells
     * and for the layout wait at the end of onCreate.
     */
    public AppHelper adHelper;
    public String[] burcNames;
    public int[] burcImages;
    public ScrollView scrollView;
    public RelativeLayout topLayout;
    public ImageView animImage;
    /**
     * Taken from the system service in onCreate; getView inflates every cell with it, so it must
     * be set before the grid first asks for views.
     */
    public LayoutInflater inflater;
    public AdHelper navHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_burc_yorumlari);
        navHelper = new AdHelper(this, this.getApplicationContext());
        navHelper.load();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adHelper = new AppHelper(this);

        scrollView = findViewById(R.id.scrollView2);


        GridView burcgrid = findViewById(R.id.burcgrid);
        animImage = findViewById(R.id.burcanim);
        topLayout = findViewById(R.id.topRelativeLayout);

        // Index i here must match index i in burcImages, because getCount uses the image array's
        // length and getView indexes both arrays with the same position.
        burcNames = new String[]{
                getResources().getString(R.string.burc_1),
                getResources().getString(R.string.burc_2),
                getResources().getString(R.string.burc_3),
                getResources().getString(R.string.burc_4),
                getResources().getString(R.string.burc_5),
                getResources().getString(R.string.burc_6),
                getResources().getString(R.string.burc_7),
                getResources().getString(R.string.burc_8),
                getResources().getString(R.string.burc_9),
                getResources().getString(R.string.burc_10),
                getResources().getString(R.string.burc_11),
                getResources().getString(R.string.burc_12)
        };
        burcImages = new int[]{
                R.drawable.burc_koc,
                R.drawable.burc_boga,
                R.drawable.burc_ikizler,
                R.drawable.burc_yengec,
                R.drawable.burc_aslan,
                R.drawable.burc_basak,
                R.drawable.burc_terazi,
                R.drawable.burc_akrep,
                R.drawable.burc_yay,
                R.drawable.burc_oglak,
                R.drawable.burc_kova,
                R.drawable.burc_balik
        };

        // The adapter reads both arrays when the grid lays out, so they are filled before this
        // call.
        burcgrid.setAdapter(new BurcAdapter());
        new StartupHelper();
        adHelper.waitForLayout(this , "burcyorumu" , topLayout);
    }

    /**
     * Holds a cell's two child views; getView makes a fresh one on each call and does not attach
     * it to the view.
     */
    public static class BurcViewHolder {
        public ImageView image;
        public TextView text;
    }

    public class BurcAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Twelve, as burcImages is built in onCreate.
            return burcImages.length;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused; inflating with a
            // null parent drops the layout's root parameters, so the next line sets them: full
            // width and 100 dp high, converted to pixels.
            View view = inflater.inflate(R.layout.adapter_burcyorum_simgeler, null);
            view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, adHelper.convertDpToPx(100)));
            BurcViewHolder viewHolder = new BurcViewHolder();

            viewHolder.image = view.findViewById(R.id.burcimge);
            viewHolder.text = view.findViewById(R.id.burcadi);

            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int imageResp = burcImages[position];
            viewHolder.image.setImageResource(imageResp);
            viewHolder.text.setText(burcNames[position].toString());

            view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        Intent intent = new Intent(Burc_Yorumlari.this,Burc_Yorumu_Oku.class);
                        intent.putExtra("burcadi",burcNames[position].toString());
                        intent.putExtra("foto",burcImages[position]);
                        // The one-based position as a string: the first cell (position 0) sends
                        // "1" and the twelfth sends "12"; Burc_Yorumu_Oku posts this value to the
                        // server.
                        intent.putExtra("id",Integer.toString(position+1));
                        startActivity(intent);

                    }
                });
            return view;
        }
    }
}
