/*
 * Reads the photo once and keeps it as sourceBitmap; croppedBitmap is always derived from
 * sourceBitmap and cropRect by applyCrop, so the host changes the crop by calling setCropRect and
 * then applyCrop. The host activity must implement CropListener, because every callback casts
 * getActivity() to it. If the file can't be decoded, the view is returned with no button listeners
 * and the editor never opens.
 */
package imagedit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pritera.deryaabla.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.BaseFragment;
import unnamed.BitmapUtils;

/**
 * The photo being edited (read from the file at "path"): it shows the photo cut to the crop rect.
 * Once the photo is read, and on "Kırp", the host gets it (onBitmapLoaded) to open the crop
 * editor; "Kaydet" writes the cut photo as a JPEG in the cache folder and hands its path on
 * (onCropSaved).
 */
public class CropFragment extends BaseFragment {

    public interface CropListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onCropSaved(String path);
    }

    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    /**
     * Null until the host sets one, and in the photo's own pixel grid like the rect that
     * ImageEditFragment hands back.
     */
    public Rect cropRect;
    public ImageView imageView;

    /**
     * The path travels in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static CropFragment newInstance(String path) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        imageView = view.findViewById(R.id.crop_image);
        Button cropButton = view.findViewById(R.id.crop_button);
        Button saveButton = view.findViewById(R.id.crop_save);

        sourceBitmap = BitmapUtils.decodePath(getArguments().getString("path"));
        if (sourceBitmap == null) {
            return view;
        }
        // This shows the whole photo while no rect has been set yet.
        applyCrop();
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CropListener) getActivity()).onBitmapLoaded(sourceBitmap);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The editor opens once this view is in place, so the host's transaction doesn't run
        // inside this one.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Guards against the fragment being removed before the posted runnable runs, when
                // getActivity() would no longer be its host.
                if (isAdded()) {
                    ((CropListener) getActivity()).onBitmapLoaded(sourceBitmap);
                }
            }
        });
        return view;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    /** Cuts the photo to the crop rect (all of it while there is none) and shows the result. */
    public void applyCrop() {
        if (sourceBitmap == null) {
            return;
        }
        // Starts as the full photo bounds. intersect shrinks it to the overlap with cropRect, or
        // returns false and leaves it whole when they don't overlap. Example: for an 800x600 photo
        // and cropRect (700, 100, 1000, 400), rect becomes (700, 100, 800, 400), a 100x300 cut.
        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        if (cropRect != null && rect.intersect(cropRect) && rect.width() > 0 && rect.height() > 0) {
            croppedBitmap = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top, rect.width(), rect.height());
        } else {
            // In this case croppedBitmap refers to the same bitmap object as sourceBitmap.
            croppedBitmap = sourceBitmap;
        }
        if (imageView != null) {
            imageView.setImageBitmap(croppedBitmap);
        }
    }

    public void save() {
        // The millisecond timestamp gives each save its own file name in the cache folder.
        File file = new File(getActivity().getCacheDir(), "duzenlenen" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // croppedBitmap is always set by the time this button works, because the listener is
            // attached only after applyCrop has run.
            out.write(BitmapUtils.compress(croppedBitmap, 100));
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the host is not told, so the screen stays open and nothing is
            // handed on.
            return;
        }
        ((CropListener) getActivity()).onCropSaved(file.getAbsolutePath());
    }
}
