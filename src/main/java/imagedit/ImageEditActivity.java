/*
 * Adds CropFragment first, and its onBitmapLoaded call stacks an ImageEditFragment on the same
 * container. Tamam comes back through onCropRectChanged, which stores the rect, recuts the photo
 * and removes the editor, while Vazgeç only removes it. Because the rect is kept in cropRect,
 * reopening the editor with Kırp starts from the last chosen rect.
 */
package imagedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.pritera.deryaabla.R;

import unnamed.FragmentUtils;

/**
 * The photo editor on its own: crops the photo given as "selected_image" (a file Uri or path)
 * and closes with the saved file's path under "selected_image".
 */
public class ImageEditActivity extends BaseImageEditActivity {

    public Rect cropRect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // Uri.parse copes with both forms: for a plain path like /a/b.jpg the path is the string
        // itself, and for a file Uri the scheme is dropped.
        String path = Uri.parse(getIntent().getStringExtra("selected_image")).getPath();
        // A Uri without a path part leaves the screen with no fragment at all.
        if (path != null) {
            FragmentUtils.addFragment(this, R.id.fragment_container, CropFragment.newInstance(path));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        FragmentUtils.addFragment(this, R.id.fragment_container, ImageEditFragment.newInstance(bitmap, cropRect));
    }

    @Override
    public void onCropRectChanged(Bitmap sourceBitmap, Rect cropRect) {
        this.cropRect = cropRect;
        // The fragment is found by its class's simple name; if it isn't found, the rect is still
        // stored and the editor still closes.
        CropFragment cropFragment = (CropFragment) FragmentUtils.findFragment(this, CropFragment.class.getSimpleName());
        if (cropFragment != null) {
            cropFragment.setCropRect(cropRect);
            cropFragment.applyCrop();
        }
        // Tamam and Vazgeç share this step: both end by removing the ImageEditFragment.
        onEditCancelled();
    }

    @Override
    public void onEditCancelled() {
        FragmentUtils.removeFragment(this, FragmentUtils.findFragment(this, ImageEditFragment.class.getSimpleName()));
    }

    @Override
    public void onCropSaved(String path) {
        Intent intent = new Intent();
        intent.putExtra("selected_image", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
