/*
 * Fragment that shows a spinner of image folders, a grid of the chosen folder's files and a large
 * preview of the selected image. onCreateView binds the views and calls setupDirectorySpinner,
 * which fills imagePaths and calls loadImages whenever a folder is picked. loadImages fills the
 * grid and previews its first file, and grid taps preview the tapped file through loadImage. The
 * field selectedImage is the shared state: the empty string means nothing is chosen, which hides
 * the preview and Next button. Next passes selectedImage to Photo_Next_Activity as the
 * "selected_image" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pritera.deryaabla.Photo_Next_Activity;
import com.pritera.deryaabla.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {
    public GridView gridView;
    public ImageView galleryImageView;
    public ProgressBar progressBar;
    public Spinner directorySpinner;
    public TextView nextButton;
    /**
     * Prefix joined to each file path to form the image URI, used by both the preview and the grid
     * adapter.
     */
    public String basePath = "file:/";
    /**
     * Full folder paths in the same order as the spinner's labels, so a spinner position maps
     * straight back to its folder.
     */
    public ArrayList<String> imagePaths;
    public AppHelper imageHelper;
    /**
     * Path shown in the preview; every visibility check in this class tests it against the empty
     * string.
     */
    public String selectedImage = "";

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    public GalleryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_gallery, container, false);


        imageHelper = new AppHelper(getActivity());


        galleryImageView = view.findViewById(R.id.galleryImageView);
        gridView = view.findViewById(R.id.gridView);
        directorySpinner = view.findViewById(R.id.spinnerDirectory);
        progressBar = view.findViewById(R.id.progressBar);
        // Hidden until loadImage reports that a load has started.
        progressBar.setVisibility(View.GONE);
        imagePaths = new ArrayList<>();
        ImageView closeShare = view.findViewById(R.id.ivCloseShare);
        closeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the hosting activity, then asks the FriendsFragment instance to reload
                // its data.
                getActivity().finish();
                FriendsFragment.getInstance().loadData();
            }
        });

        nextButton =  view.findViewById(R.id.tvNext);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),Photo_Next_Activity.class);
                // Sends the current selection as it stands; the button is only made visible by a
                // check that found it non-empty.
                intent.putExtra("selected_image",selectedImage);
                startActivity(intent);
            }
        });

        // Sets the button and preview visibility from the selection before any folder has been
        // loaded.
        if (selectedImage.equals("")){
            nextButton.setVisibility(View.INVISIBLE);
            galleryImageView.setVisibility(View.INVISIBLE);
        }else{
            nextButton.setVisibility(View.VISIBLE);
            galleryImageView.setVisibility(View.VISIBLE);
        }


        // Runs last because its listener calls loadImages, which uses nextButton, galleryImageView
        // and gridView bound above.
        setupDirectorySpinner();

        return view;
    }

    /**
     * Builds the folder list in order: the listing of rootDirectory when non-null, then the
     * second, first and third optional directories when their listings are non-null, and finally
     * defaultDirectory unconditionally, so the list has at least one entry.
     */
    public final void setupDirectorySpinner() {

        final GalleryPaths params = new GalleryPaths();
        // A null listing leaves imagePaths as it was; each getDirectoryPaths call is made once for
        // the check and again for the use.
        if (FileSearch.getDirectoryPaths(params.rootDirectory) != null) {
            imagePaths = FileSearch.getDirectoryPaths(params.rootDirectory);
        }

            if (FileSearch.getDirectoryPaths(params.secondOptionalDirectory) != null) {
                imagePaths.add(params.secondOptionalDirectory);
            }
            if (FileSearch.getDirectoryPaths(params.firstOptionalDirectory) != null) {
                imagePaths.add(params.firstOptionalDirectory);
            }
            if (FileSearch.getDirectoryPaths(params.thirdOptionalDirectory) != null) {
                imagePaths.add(params.thirdOptionalDirectory);
            }

            imagePaths.add(params.defaultDirectory);

        final List<String> directories = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            // Labels keep the leading slash: for a path ending in "/DCIM/Camera", lastIndexOf
            // finds the final slash and substring yields "/Camera".
            int lastIndexOfSlash = imagePaths.get(i).lastIndexOf("/");
            String directoryName = imagePaths.get(i).substring(lastIndexOfSlash);
            directories.add(directoryName);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, directories);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directorySpinner.setAdapter(spinnerAdapter);

        directorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes imagePaths directly, because the labels were built from it
                // in the same order.
                loadImages(imagePaths.get(position));
                if (selectedImage.equals("")){
                    nextButton.setVisibility(View.INVISIBLE);
                    galleryImageView.setVisibility(View.INVISIBLE);
                }else{
                    nextButton.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                try {
                    // Falls back to the first folder when nothing is selected; any exception is
                    // printed and the visibility check below still runs.
                    loadImages(imagePaths.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectedImage.equals("")){
                    nextButton.setVisibility(View.INVISIBLE);
                    galleryImageView.setVisibility(View.INVISIBLE);
                }else{
                    nextButton.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Displays basePath plus imagePath in imageView through the Universal Image Loader singleton,
     * initialised here with a default configuration built from the fragment's context. The
     * progress bar is shown when the load starts and hidden when it completes, fails or is
     * cancelled.
     */
    public final void loadImage(String imagePath, ImageView imageView, String basePath) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
        ImageLoader ImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        ImageLoader.getInstance().init(config);
        ImageLoader.displayImage(basePath + imagePath, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Lists the files in imagesPath, sizes grid columns to a third of the screen width and fills
     * the grid. It then previews the first file and records it as selectedImage, or clears
     * selectedImage when the folder has no files, and finally sets the button and preview
     * visibility to match.
     */
    public final void loadImages(final String imagesPath) {
        final ArrayList<String> imageList = FileSearch.getFilePaths(imagesPath);
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer division: a 1080-pixel-wide screen gives 360-pixel columns, and 1081 pixels also
        // gives 360.
        final int widthOfGrid = (displayMetrics.widthPixels / 3);
        gridView.setColumnWidth(widthOfGrid);
        // The adapter gets the same basePath, so grid cells and the preview build URIs the same
        // way.
        final GridImageAdapter galleryImageAdapter = new GridImageAdapter(getActivity(), R.layout.layout_grid_imageview, basePath, imageList);
        gridView.setAdapter(galleryImageAdapter);
        // An ArrayIndexOutOfBoundsException thrown here is caught and ignored, leaving
        // selectedImage as it was before the call.
        try {
            if(imageList.size()!=0){
                loadImage(imageList.get(0), galleryImageView, basePath);
                selectedImage = imageList.get(0);
            }else{
                selectedImage = "";
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        if (selectedImage.equals("")){
            nextButton.setVisibility(View.INVISIBLE);
            galleryImageView.setVisibility(View.INVISIBLE);
        }else{
            nextButton.setVisibility(View.VISIBLE);
            galleryImageView.setVisibility(View.VISIBLE);
        }
        // The listener captures this call's imageList, so a tap's position indexes the folder
        // currently shown in the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(imageList.size()!=0){
                    loadImage(imageList.get(position), galleryImageView, basePath);
                    // Visibility is not rechecked here; with a non-empty list, loadImages has
                    // normally already shown the button and preview.
                    selectedImage = imageList.get(position);
                }else{
                    selectedImage = "";
                }

            }
        });

    }
}
