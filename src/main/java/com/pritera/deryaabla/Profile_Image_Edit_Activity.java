/*
 * Hosts the profile photo's crop and edit fragments. onCreate turns the "selected_image" extra
 * into a path and adds a CropFragment for it. A loaded bitmap is pushed in an ImageEditFragment
 * together with the last stored crop rect, and a changed rect is applied back to the crop fragment
 * as the edit fragment is removed. A saved crop returns its path to the caller as "selected_image"
 * and finishes the activity.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import imagedit.BaseImageEditActivity;
import imagedit.CropFragment;
import imagedit.ImageEditFragment;

import unnamed.AppHelper;
import unnamed.BitmapUtils;
import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import androidx.core.app.ActivityCompat;

public class Profile_Image_Edit_Activity extends BaseImageEditActivity implements CropFragment.CropListener, ImageEditFragment.ImageEditListener {

    public String editedPath = "";
    public String originalPath;

    public Rect cropRect;

    public AppHelper helper;

    @Override
    public void onCropSaved(String path) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_EDITED_PATH", path);
        // returnResult replaces this result, since a later setResult call overwrites an earlier
        // one.
        setResult(RESULT_OK, intent);
        returnResult(path);
    }

    public void returnResult(String path){

        String encodedImage= Base64.encodeToString(BitmapUtils.compress(BitmapUtils.decodePath(path),100), Base64.DEFAULT);

        Intent intent = new Intent();
        // Callers read the path under this key, not under "EXTRA_EDITED_PATH".
        intent.putExtra("selected_image", path);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onEditCancelled() {
        // Fragments are looked up by their class's simple name.
        BaseFragment editFragment = (BaseFragment) FragmentUtils.findFragment(this, ImageEditFragment.class.getSimpleName());
        FragmentUtils.removeFragment(this, editFragment);
    }

    /**
     * Stores the rect so a later onBitmapLoaded passes it to the edit fragment.
     */
    @Override
    public void onCropRectChanged(Bitmap bitmap, Rect cropRect) {
        this.cropRect = cropRect;

        CropFragment cropFragment = (CropFragment) FragmentUtils.findFragment(this, CropFragment.class.getSimpleName());
        if (cropFragment != null) {
            cropFragment.setCropRect(cropRect);
            cropFragment.applyCrop();

            BaseFragment editFragment = (BaseFragment) FragmentUtils.findFragment(this, ImageEditFragment.class.getSimpleName());
            FragmentUtils.removeFragment(this, editFragment);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

        int containerId = R.id.fragment_container;

        // cropRect stays null until onCropRectChanged has run once.
        BaseFragment fragment = ImageEditFragment.newInstance(bitmap, cropRect);
        FragmentUtils.pushFragment(this, containerId, fragment);

    }

    @Override
    public void onBackPressed() {
        // Does not call super; the task's activities are closed and BanaOzel is started.
        ActivityCompat.finishAffinity(this);
        startActivity(new Intent(this,BanaOzel.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile__image__edit);

        Intent intent = getIntent();
        intent.getExtras();
        originalPath = intent.getStringExtra("selected_image");

        Uri imageUri = Uri.parse(originalPath);
        editedPath = imageUri.getPath();

        helper = new AppHelper(this);

        // No crop fragment is added when the parsed URI has no path, and the container stays
        // empty.
        if (editedPath != null) {
            CropFragment fragment = CropFragment.newInstance(editedPath);
            int containerId = R.id.fragment_container;
            FragmentUtils.addFragment(this, containerId, fragment);
        }

    }
}
