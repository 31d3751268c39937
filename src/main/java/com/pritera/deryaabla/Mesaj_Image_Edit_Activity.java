/*
 * Crops and edits one image whose Uri string arrives in the selected_image extra, and returns the
 * edited file path to the caller in that same extra. onCreate adds a CropFragment for the Uri's
 * path; when a bitmap is loaded, an ImageEditFragment replaces it, seeded with the last crop
 * rectangle. Crop changes are kept in cropRect and applied to any CropFragment. Saving a crop
 * finishes the activity with RESULT_OK.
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
import unnamed.BaseFragment;
import unnamed.FragmentUtils;
import unnamed.BitmapUtils;
import androidx.core.app.ActivityCompat;

public class Mesaj_Image_Edit_Activity extends imagedit.BaseImageEditActivity implements imagedit.CropFragment.CropListener, imagedit.ImageEditFragment.ImageEditListener {

    public String selectedImage;
    public String imagePath = "";
    public AppHelper session;
    /**
     * Null until the first onCropRectChanged, so the first ImageEditFragment is given a null
     * rectangle.
     */
    public Rect cropRect;

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        FragmentUtils.replaceFragment(this, R.id.fragment_container,
                ImageEditFragment.newInstance(bitmap, cropRect));
    }
    @Override
    public void onCropRectChanged(Bitmap sourceBitmap, Rect cropRect) {
        this.cropRect = cropRect;
        imagedit.CropFragment cropFragment = (imagedit.CropFragment) FragmentUtils.findFragment(
                this, imagedit.CropFragment.class.getSimpleName());
        if (cropFragment != null) {
            cropFragment.setCropRect(cropRect);
            cropFragment.applyCrop();
            BaseFragment imageEditFragment = (BaseFragment) FragmentUtils.findFragment(this, ImageEditFragment.class.getSimpleName());
            // After the crop is applied, the edit fragment is removed. If no CropFragment is
            // found, the rectangle is only stored for the next ImageEditFragment.
            FragmentUtils.removeFragment(this, imageEditFragment);
        }
    }

    @Override
    public void onCropSaved(String outPut) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_EDITED_PATH", outPut);
        // This result is replaced by the one returnResult sets, because the last setResult before
        // finish wins; Mesaj_Next_Activity reads selected_image.
        setResult(RESULT_OK, intent);
        returnResult(outPut);
    }

    @Override
    public void onEditCancelled() {
        BaseFragment imageEditFragment = (BaseFragment) FragmentUtils.findFragment(this, ImageEditFragment.class.getSimpleName());
        FragmentUtils.removeFragment(this, imageEditFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back clears this task's activity stack and opens MesajlarOku instead of going back to
        // the caller.
        ActivityCompat.finishAffinity(Mesaj_Image_Edit_Activity.this);
        Intent i = new Intent(this, MesajlarOku.class);
        startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesaj_image_edit);
        Intent intent = getIntent();
        intent.getExtras();
        selectedImage = intent.getStringExtra("selected_image");
        Uri myUri = Uri.parse(selectedImage);
        imagePath = myUri.getPath();
        session = new AppHelper(this);
        if (imagePath != null)
        {
            FragmentUtils.addFragment(this, R.id.fragment_container,
                    CropFragment.newInstance(imagePath));
        }


    }

    public void returnResult(String path) {
        String duzOutput = path;
        Bitmap sonResim = BitmapUtils.decodePath(duzOutput);
        Base64.encodeToString(BitmapUtils.compress(sonResim, 100), Base64.DEFAULT);
        Intent sendingData = new Intent();
        sendingData.putExtra("selected_image", path);
        setResult(RESULT_OK, sendingData);
        finish();
    }

}
