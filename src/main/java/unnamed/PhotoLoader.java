/*
 * Changes the look of photo slots and switches which parts of a fortune form are visible. load
 * gives each slot a 3 dp padding, fills the background with a colour resource and plays a 500 ms
 * fade-in. clear takes the padding and background away. The other load and clear names all forward
 * to these two. Each method uses the activity passed to it, not the one kept from the constructor.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pritera.deryaabla.R;

/**
 * The photo slots of the fortune forms: a slot that holds a chosen photo gets a frame in the
 * app's colour and fades in; a cleared slot loses the frame. showStep moves the form from its
 * welcome part to the photo and info parts.
 */
public class PhotoLoader {
    public final Activity activity;

    public PhotoLoader(Activity activity) {
        this.activity = activity;
    }

    /** Marks the given slots as filled. */
    public void load(Activity activity, ImageView... slots) {
        // The frame width is AppHelper.dpToPx for 3, truncated to whole pixels by the cast.
        int frame = (int) AppHelper.dpToPx(3, activity);
        for (ImageView slot : slots) {
            // Null slots are skipped, so a form can pass all its slots whether or not each one
            // exists.
            if (slot == null) continue;
            slot.setPadding(frame, frame, frame, frame);
            // The padding keeps the image inside, so this background shows around it as a frame.
            slot.setBackgroundColor(activity.getResources().getColor(R.color.ana_mor_acik));
            YoYo.with(Techniques.FadeIn).duration(500).playOn(slot);
        }
    }

    /** Marks the given slots as empty again. */
    public void clear(Activity activity, ImageView... slots) {
        for (ImageView slot : slots) {
            // Null slots are skipped here too, so load and clear accept the same argument lists.
            if (slot == null) continue;
            slot.setPadding(0, 0, 0, 0);
            slot.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void markPhotos(Activity activity, ImageView... slots) {
        load(activity, slots);
    }

    public void showSelected(Activity activity, ImageView... slots) {
        load(activity, slots);
    }

    public void loadImages(Activity activity, ImageView... slots) {
        load(activity, slots);
    }

    public void loadPhotos(Activity activity, ImageView... slots) {
        load(activity, slots);
    }

    public void refreshPhotos(Activity activity, ImageView... slots) {
        load(activity, slots);
    }

    public void clearPhotos(Activity activity, ImageView... slots) {
        clear(activity, slots);
    }

    public void resetSelection(Activity activity, ImageView... slots) {
        clear(activity, slots);
    }

    public void resetImages(Activity activity, ImageView... slots) {
        clear(activity, slots);
    }

    /**
     * Step 0 shows the welcome part alone; any later step hides it and shows the photo part, the
     * info part and the send button.
     */
    public void showStep(int step, RelativeLayout welcome, RelativeLayout photos, RelativeLayout info, Button sendButton) {
        // Any step above 0 counts as started, and a negative step acts like 0.
        boolean started = step > 0;
        welcome.setVisibility(started ? View.GONE : View.VISIBLE);
        photos.setVisibility(started ? View.VISIBLE : View.GONE);
        info.setVisibility(started ? View.VISIBLE : View.GONE);
        // At step 0 the button is INVISIBLE, not GONE, so it keeps its space in the layout.
        sendButton.setVisibility(started ? View.VISIBLE : View.INVISIBLE);
    }
}
