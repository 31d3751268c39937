/*
 * Drives a ViewFlipper from a main-thread Handler. prepare sets a 100 ms flip interval and shows
 * the first child. spin starts flipping and posts a stop after the given time, which settles on
 * the chosen picture and then runs the listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.ViewFlipper;

/**
 * One reel of the slot game over a ViewFlipper that holds its pictures: a spin flips through
 * them for the given time, stops on the given picture and then tells the stop listener.
 */
public class ReelController {

    public final ViewFlipper flipper;
    public final int count;
    public int currentIndex = 0;
    public Runnable onStopListener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReelController(ViewFlipper flipper, int count) {
        this.flipper = flipper;
        this.count = count;
    }

    /** Called once the pictures are in the flipper: shows the first one. */
    public void prepare() {
        flipper.setFlipInterval(100);
        flipper.setDisplayedChild(0);
        currentIndex = 0;
    }

    /**
     * Each call posts its own stop, and none is cancelled by a later call.
     */
    public void spin(int durationMs, final int index) {
        flipper.startFlipping();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flipper.stopFlipping();
                // The index wraps by count: with 3 pictures, index 7 stops on picture 1. A count
                // of 0 uses the index as given.
                currentIndex = count > 0 ? index % count : index;
                flipper.setDisplayedChild(currentIndex);
                // Runs after the final picture is shown, on the main thread. With no listener set
                // the reel simply stops.
                if (onStopListener != null) {
                    onStopListener.run();
                }
            }
        }, durationMs);
    }

    public void setOnStopListener(Runnable onStopListener) {
        this.onStopListener = onStopListener;
    }
}
