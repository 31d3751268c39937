/*
 * Gets its bitmap and starting rect as plain fields from newInstance rather than through
 * arguments. CropAreaView edits its own copy of the rect and Tamam sends yet another copy, so the
 * rect the host holds is never changed in place. All rects are in the bitmap's pixel grid, and
 * CropAreaView maps between that grid and view coordinates with the ImageView's image matrix, in
 * both directions. The host activity must implement ImageEditListener.
 */
package imagedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritera.deryaabla.R;

import unnamed.BaseFragment;

/**
 * The crop editor over CropFragment: it shows the photo with the crop rect as a frame, and a
 * finger drawn across the photo sets a new rect. "Tamam" hands the rect (in the photo's pixels)
 * to the host (onCropRectChanged), "Vazgeç" closes the editor (onEditCancelled).
 */
public class ImageEditFragment extends BaseFragment {

    public interface ImageEditListener {
        void onCropRectChanged(Bitmap sourceBitmap, Rect cropRect);

        void onEditCancelled();
    }

    public Bitmap bitmap;
    public Rect cropRect;
    public CropAreaView cropArea;

    public static ImageEditFragment newInstance(Bitmap bitmap, Rect cropRect) {
        ImageEditFragment fragment = new ImageEditFragment();
        fragment.bitmap = bitmap;
        fragment.cropRect = cropRect;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_edit, container, false);
        // Null when the fragment was not made through newInstance; the bare layout then shows with
        // no editing area and no buttons wired.
        if (bitmap == null) {
            return view;
        }
        // With no rect yet the editor starts on the largest centred square.
        if (cropRect == null) {
            // Example: a 1200x800 photo gives side 800, left 200 and top 0, so the rect is (200,
            // 0, 1000, 800).
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
            cropRect = new Rect(left, top, left + side, top + side);
        }
        cropArea = new CropAreaView(getActivity(), bitmap, cropRect);
        ((FrameLayout) view.findViewById(R.id.edit_area)).addView(cropArea);

        Button doneButton = view.findViewById(R.id.edit_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageEditListener) getActivity()).onCropRectChanged(bitmap, new Rect(cropArea.cropRect));
            }
        });
        Button cancelButton = view.findViewById(R.id.edit_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageEditListener) getActivity()).onEditCancelled();
            }
        });
        return view;
    }

    /** The photo, fitted in the view, with the crop rect drawn over it; a drag draws a new rect. */
    public static class CropAreaView extends ImageView {
        /**
         * The rect is changed in place by drags; being final, the reference stays the same while
         * its bounds change.
         */
        public final Rect cropRect;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Where the current drag began, in the photo's pixels as returned by toBitmap.
         */
        public float startX, startY;

        public CropAreaView(Context context, Bitmap bitmap, Rect cropRect) {
            super(context);
            this.cropRect = new Rect(cropRect);
            // FIT_CENTER scales the photo to fit the view and centres it, and the image matrix
            // then holds that scale and offset, which onDraw and toBitmap both rely on.
            setScaleType(ScaleType.FIT_CENTER);
            setImageBitmap(bitmap);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The rect is mapped from photo pixels to view space by the image matrix and then
            // shifted by the padding, which the matrix doesn't include. Example: at scale 0.5 with
            // no offset or padding, photo x 200 is drawn at view x 100.
            RectF frame = new RectF(cropRect);
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, paint);
        }

        /** The point in the photo's pixels under the view point (x, y), kept inside the photo. */
        public float[] toBitmap(float x, float y) {
            Matrix inverse = new Matrix();
            // The inverted matrix maps view points back to photo pixels; the padding is taken off
            // first, mirroring what onDraw added.
            getImageMatrix().invert(inverse);
            float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
            inverse.mapPoints(point);
            // Clamping to the drawable's intrinsic size means a finger past the photo's edge gives
            // a point on that edge, so the rect never leaves the photo.
            point[0] = Math.max(0, Math.min(point[0], getDrawable().getIntrinsicWidth()));
            point[1] = Math.max(0, Math.min(point[1], getDrawable().getIntrinsicHeight()));
            return point;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = toBitmap(event.getX(), event.getY());
            // getAction() is compared whole, so events of a second finger, which carry a pointer
            // index, match none of these branches.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = point[0];
                startY = point[1];
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                // A drag shorter than a few pixels keeps the old rect.
                if (Math.abs(point[0] - startX) > 4 && Math.abs(point[1] - startY) > 4) {
                    // min and max order the corners whatever the drag direction, and the float
                    // points are truncated to ints. Example: a drag from (100, 100) to (40, 300)
                    // gives (40, 100, 100, 300).
                    cropRect.set((int) Math.min(startX, point[0]), (int) Math.min(startY, point[1]),
                            (int) Math.max(startX, point[0]), (int) Math.max(startY, point[1]));
                    // Redrawing on each move lets the frame follow the finger.
                    invalidate();
                }
            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }
}
