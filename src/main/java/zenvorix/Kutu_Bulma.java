/*
 * Runs the box-finding game screen: it shows an interstitial ad on entry, fills a grid with 50
 * identical box images and hands taps to GridItemClickListener, which together with RevealTimer
 * writes the drawn number into answer, displayNumber and counterView. The close image hides the
 * result panel and makes the grid tappable again.
 */
package zenvorix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.R;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppHelper;
import unnamed.AdLoader;
import unnamed.AdHelper;

public class Kutu_Bulma extends AppCompatActivity
{

	public LayoutInflater inflater;
	/**
	 * Only its size is used: fifty entries give the grid fifty cells, and the adapter never reads
	 * the strings.
	 */
	public ArrayList<String> numbers = new ArrayList<>();
	public Random random = new Random();
	public TextView counterView;
	/**
	 * Holds answer plus one, the number shown to the user; RevealTimer writes both fields on every
	 * tick.
	 */
	public int displayNumber;
	public int answer;
	public AdHelper adLoader;
	public AppHelper uiHelper;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_activity_kutu__bulma);

		// The interstitial is requested right away, and any failure is only printed so the screen
		// still opens.
		AdLoader dataLoader = new AdLoader(this, getApplicationContext(), true);
		adLoader = new AdHelper(this, getApplicationContext());
		adLoader.load();

		try
		{
			dataLoader.showInterstitial();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		uiHelper = new AppHelper(this);
		final GridView gridView = findViewById(R.id.smilegrid);
		final LinearLayout hiddenLayout = findViewById(R.id.gizli);
		TextView clickedTitle = findViewById(R.id.tiklanankutusayi);
        counterView = findViewById(R.id.sanslisayi);
		TextView revealingLabel = findViewById(R.id.sanslisayicekiliyoryaz);
		TextView whatYourSelectedTitle = findViewById(R.id.benimsayitext);
		TextView whatYouFoundTitle = findViewById(R.id.sanslisayitext);
		TextView description = findViewById(R.id.kutubulma_nasiloynanir);

		description.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				uiHelper.showInfoDialog(getResources().getString(R.string.kutu_blma_acklama), "", R.drawable.menu_kutubulma, "", false);

			}

		});


        final ProgressBar bar = (ProgressBar) findViewById(R.id.progres);
        final ImageView closeButton = findViewById(R.id.gizlikapat);

		uiHelper.applySegoeFont(new TextView[]{clickedTitle, counterView, revealingLabel, description, whatYourSelectedTitle, whatYouFoundTitle});

		for (int i = 0; i < 50; i++)
        {
            numbers.add(Integer.toString(i));
        }

        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        gridView.setAdapter(new GridAdapter());

        gridView.setOnItemClickListener(new GridItemClickListener(this, gridView, bar, revealingLabel, clickedTitle, hiddenLayout));

		// Reverses what GridItemClickListener does on a tap, so another box can be chosen.
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gridView.setClickable(true);
				gridView.setVisibility(View.VISIBLE);
				hiddenLayout.setVisibility(View.GONE);
			}

		});

	}


    public static class ViewHolder
    {
        public ImageView image;
    }


	public class GridAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return numbers.size();
		}

		/**
		 * Cells carry no data; getItem and getItemId return fixed values and only the position
		 * passed to the click listener matters.
		 */
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			// A new view is inflated on every call and the recycled view argument is overwritten;
			// each cell gets full width (-1) and a height of 50 dp.
			view = Kutu_Bulma.this.inflater.inflate(R.layout.adapter_su_fali, null);
			view.setLayoutParams(new AbsListView.LayoutParams(-1, Kutu_Bulma.this.uiHelper.convertDpToPx(50)));
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = view.findViewById(R.id.gizlikapat);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.image.setImageResource(R.drawable.yarisma_kutubulma);
			return view;
		}
	}
}
