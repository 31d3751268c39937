package imagedit;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the photo editor screens: they host a CropFragment and, over it, an
 * ImageEditFragment in their fragment_container, and hear from both.
 */
public abstract class BaseImageEditActivity extends AppCompatActivity
        implements CropFragment.CropListener, ImageEditFragment.ImageEditListener {
}
