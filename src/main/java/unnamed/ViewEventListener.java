package unnamed;

import android.view.View;

/**
 * Receives events raised for a view.
 */
public interface ViewEventListener {

    /**
     * event names what happened, and view is the view it was raised for.
     */
    void onViewEvent(String event, View view, int index, int itemId);
}
