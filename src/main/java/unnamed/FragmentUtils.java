/*
 * Static helpers that each run one transaction on the activity's support fragment manager and
 * commit it at once. Because the tag is always the fragment's simple class name, adding two
 * fragments of the same class gives them the same tag, and findFragment can reach only one of
 * them.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment transactions of the photo editor screens. Each fragment goes in under its class's
 * simple name as tag, which findFragment looks up.
 */
public class FragmentUtils {

    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        // commit() is carried out later rather than at once, and it throws if called after the
        // activity has saved its state. A findFragment right after this call may not yet see the
        // new fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Puts the fragment over the ones in the container; removeFragment takes it off again (it
     * goes on no back stack, so findFragment no longer finds it once removed).
     */
    public static void pushFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        // Removes every fragment already in the container before adding this one, whereas
        // addFragment and pushFragment leave the old ones in place underneath.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    public static Fragment findFragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Does nothing for null, so callers may pass what findFragment gave. */
    public static void removeFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
}
