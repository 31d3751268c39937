package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritera.deryaabla.R;

import java.util.ArrayList;

/**
 * Grid of image files for the gallery screens: each cell (the given layout, with an ImageView
 * gridImageView) shows append + path through Universal Image Loader.
 */
public class GridImageAdapter extends ArrayAdapter<String> {

    public int layoutResource;
    public String append;
    public LayoutInflater inflater;

    public GridImageAdapter(Context context, int layoutResource, String append, ArrayList<String> imagePaths) {
        super(context, layoutResource, imagePaths);
        this.layoutResource = layoutResource;
        this.append = append;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when the list gives no recycled view, so scrolling
            // reuses existing cells instead of creating new ones.
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.gridImageView);
        // This is the Universal Image Loader class brought in by the explicit import, not
        // unnamed.ImageLoader, because a single-type import shadows the same-package class. Its
        // singleton must be initialised before the first cell is drawn.
        ImageLoader.getInstance().displayImage(append + getItem(position), imageView);
        return convertView;
    }
}
