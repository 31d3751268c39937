package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The base of the photo editor's fragments (crop and edit), which FragmentUtils adds, finds and
 * removes under their class names.
 */
public abstract class BaseFragment extends Fragment {
}
