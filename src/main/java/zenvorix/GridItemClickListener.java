/*
 * Handles a tap on a box in the Kutu_Bulma grid by hiding and disabling the grid, showing the
 * progress bar, the drawing message and the tapped box number in the hidden panel, then starting a
 * RevealTimer that draws numbers and decides the result. The close image in Kutu_Bulma undoes
 * these grid changes.
 */
package zenvorix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritera.deryaabla.R;

public class GridItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Kept public because RevealTimer reads progressBar, statusText and owner through this
	 * listener when the draw ends.
	 */
	public final ProgressBar progressBar;
	public final TextView statusText;
	public final Kutu_Bulma owner;
	public final TextView counterText;
	public final GridView gridView;
	public final LinearLayout layout;

	
	public GridItemClickListener(Kutu_Bulma owner, GridView gridView, ProgressBar progressBar, TextView statusText, TextView counterText, LinearLayout layout)
	{
		this.owner=owner;
		this.gridView=gridView;
		this.progressBar=progressBar;
		this.statusText=statusText;
		this.counterText=counterText;
		this.layout=layout;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.gridView.setClickable(false);
		this.gridView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		this.statusText.setText(this.owner.getResources().getString(R.string.sansli_sayi_cek));
		// Positions start at 0, so tapping the third box shows 3, matching the 1-based number
		// RevealTimer displays.
		this.counterText.setText((Integer.toString(position+1)));
		this.layout.setVisibility(View.VISIBLE);
		(new RevealTimer(this,3000, 200,position)).start();

	}
	
}
