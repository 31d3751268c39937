/*
 * Lets the user pick a photo from device folders and passes its path onward. init builds the
 * folder list and fills the spinner. Choosing a folder calls selectImage, which fills the grid
 * with that folder's files, previews the first one and records it as selectedPath; tapping a grid
 * cell previews and selects that file instead. The next button sends selectedPath to
 * Profile_Next_Activity under request code 400, and a successful result goes back to this
 * activity's caller as "selected_image". The next button and preview are hidden while selectedPath
 * is empty.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.FileSearch;
import unnamed.GalleryPaths;
import unnamed.GridImageAdapter;

public class Profil_Photo_Galeri_Intent extends AppCompatActivity {

    public ImageView nextButton;
    public ImageView galleryImageView;
    public GridView gridView;
    public Spinner directorySpinner;

    public AppHelper galleryHelper;
    public ProgressBar progressBar;

    /**
     * Put in front of each stored path before it reaches the image loader and the grid adapter.
     */
    public String uriPrefix = "file:/";
    /**
     * Empty means nothing is selected; each visibility check below keys off this.
     */
    public String selectedPath = "";


    /**
     * Holds directory paths, one for each spinner entry at the same index.
     */
    public ArrayList<String> imagePaths;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil__photo__galeri__intent);

        galleryHelper = new AppHelper(this);
        galleryImageView = (ImageView)findViewById(R.id.galleryImageView);
        gridView = (GridView)findViewById(R.id.gridView);
        directorySpinner = (Spinner)findViewById(R.id.spinnerDirectory);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        imagePaths = new ArrayList<>();

        ImageView closeShare = (ImageView)findViewById(R.id.ivCloseShare);
        closeShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                finish();
            }
        });

        nextButton = findViewById(R.id.tvNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profil_Photo_Galeri_Intent.this, Profile_Next_Activity.class);
                intent.putExtra("selected_image", selectedPath);
                startActivityForResult(intent, 400);

            }
        });
        // selectedPath is still empty here, so both views start hidden until a folder with images
        // is chosen.
        if(selectedPath.equals("")){
            nextButton.setVisibility(View.INVISIBLE);
            galleryImageView.setVisibility(View.INVISIBLE);
        }
        else{
            nextButton.setVisibility(View.VISIBLE);
            galleryImageView.setVisibility(View.VISIBLE);
        }

        init();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path chosen on the next screen is passed to this activity's caller unchanged.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            String imagePath = data.getStringExtra("selected_image");
            Intent intent = new Intent();
            intent.putExtra("selected_image", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    public final void init(){
        GalleryPaths constants = new GalleryPaths();
        // When the root can be listed, its subdirectories replace the empty list. Each optional
        // directory is added only if it can be listed, and the default directory is always added
        // last.
        if(FileSearch.getDirectoryPaths(constants.rootDirectory) != null)
            imagePaths = FileSearch.getDirectoryPaths(constants.rootDirectory);
        if(FileSearch.getDirectoryPaths(constants.firstOptionalDirectory) != null)
            imagePaths.add(constants.firstOptionalDirectory);
        if(FileSearch.getDirectoryPaths(constants.secondOptionalDirectory) != null)
            imagePaths.add(constants.secondOptionalDirectory);
        if(FileSearch.getDirectoryPaths(constants.thirdOptionalDirectory) != null)
            imagePaths.add(constants.thirdOptionalDirectory);
        imagePaths.add(constants.defaultDirectory);

        ArrayList<String> directoryNames = new ArrayList<>();

        for(int i=0;i<imagePaths.size();i++){
            // The label keeps the leading slash: "/storage/emulated/0/DCIM" shows as "/DCIM".
            int index = imagePaths.get(i).lastIndexOf("/");
            String string = imagePaths.get(i).substring(index);
            directoryNames.add(string);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,directoryNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directorySpinner.setAdapter(arrayAdapter);
        directorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner reports its initial selection through this callback once it is laid
                // out, so the first folder's images load without a tap.
                selectImage(imagePaths.get(position));

                if(selectedPath.equals("")){
                    nextButton.setVisibility(View.INVISIBLE);
                    galleryImageView.setVisibility(View.INVISIBLE);
                }
                else{
                    nextButton.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                try{
                    // Falls back to the first folder. A failure such as an empty list is printed,
                    // and the views are then set from the current selectedPath.
                    selectImage(imagePaths.get(0));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(selectedPath.equals("")){
                    nextButton.setVisibility(View.INVISIBLE);
                    galleryImageView.setVisibility(View.INVISIBLE);
                }
                else{
                    nextButton.setVisibility(View.VISIBLE);
                    galleryImageView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public final void displayImage(String uri,ImageView imageView, String uriPrefix){
        // The loader singleton is configured here before each display call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader instance = ImageLoader.getInstance();
        ImageLoader.getInstance().init(config);
        instance.displayImage(uriPrefix + uri, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public final void selectImage(String path){
        // This local list of files in the chosen folder shadows the field of directories. The grid
        // and its click handler both use it, so grid positions index files.
        ArrayList<String> imagePaths = FileSearch.getFilePaths(path);
        int width = getResources().getDisplayMetrics().widthPixels;

        // Three columns across the screen: a display 1080 pixels wide gives columns 360 pixels
        // wide.
        gridView.setColumnWidth(width/3);
        GridImageAdapter imageViewGridAdapter = new GridImageAdapter(this, R.layout.layout_grid_imageview,uriPrefix, imagePaths);
        gridView.setAdapter(imageViewGridAdapter);

        try{
            // Loading a folder resets the choice to its first file, or to empty when the folder
            // has none.
            if(imagePaths.size() != 0){
                displayImage(imagePaths.get(0),galleryImageView,uriPrefix);
                selectedPath = imagePaths.get(0);
            }
            else{
                selectedPath = "";
            }
        }catch (ArrayIndexOutOfBoundsException ignored){}

        if(selectedPath.equals("")){
            nextButton.setVisibility(View.INVISIBLE);
            galleryImageView.setVisibility(View.INVISIBLE);
        }
        else{
            nextButton.setVisibility(View.VISIBLE);
            galleryImageView.setVisibility(View.VISIBLE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap changes the preview and the selection but not the button's visibility,
                // which was set when the folder was loaded.
                if(imagePaths.size() != 0){
                    displayImage(imagePaths.get(position),galleryImageView,uriPrefix);
                    selectedPath = imagePaths.get(position);
                }
                else{
                    selectedPath = "";
                }
            }
        });
    }
}
