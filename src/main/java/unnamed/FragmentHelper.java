/*
 * Holds an activity and its fragment manager so that code holding only this helper can close a
 * fragment by tag. The shown method never reads the activity.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Closes a fragment of the given fragment manager by its tag.
 */
public class FragmentHelper {

    public Activity activity;
    public FragmentManager fragmentManager;

    public FragmentHelper(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    // Does nothing when there is no fragment manager or no fragment under the tag.
    public void closeFragment(String tag) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, where commit would throw. A removal made then may be lost if that saved state
            // is restored.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
