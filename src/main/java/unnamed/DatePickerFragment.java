/*
 * Hosts a Material date selector's text-input view inside a fragment. Construction goes through
 * newInstance, which puts the theme, selector and constraints into the arguments. onCreate reads
 * them back from the saved state, or from the arguments on first creation, and onSaveInstanceState
 * writes the same three keys so a recreated fragment restores them. onCreateView inflates the
 * selector's view under the stored theme and relays every selection callback to the listeners held
 * in selectionListeners.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;

public final class DatePickerFragment<S> extends PickerFragment<S> {
    public int themeResId;

    @Nullable
    public DateSelector<S> dateSelector;

    @Nullable
    public CalendarConstraints calendarConstraints;

    @NonNull
    public static <T> DatePickerFragment<T> newInstance(
            DateSelector<T> dateSelector, int themeResId, @NonNull CalendarConstraints calendarConstraints) {
        // The three values travel as arguments rather than constructor parameters, so the
        // framework can recreate the fragment with its no-argument constructor and still find
        // them.
        DatePickerFragment<T> datePickerFragment = new DatePickerFragment<>();
        Bundle args = new Bundle();
        args.putInt("THEME_RES_ID_KEY", themeResId);
        args.putParcelable("DATE_SELECTOR_KEY", dateSelector);
        args.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints);
        datePickerFragment.setArguments(args);
        return datePickerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, and the arguments are read only on first creation, when no
        // state bundle exists; both bundles use the same keys, so either one is read the same way.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        themeResId = savedInstanceState.getInt("THEME_RES_ID_KEY");
        dateSelector = savedInstanceState.getParcelable("DATE_SELECTOR_KEY");
        calendarConstraints = savedInstanceState.getParcelable("CALENDAR_CONSTRAINTS_KEY");
    }

    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Wrapping the context with themeResId makes the selector's inflated views resolve their
        // attributes from that theme instead of the host's.
        final ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(getContext(), themeResId);
        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);

        return dateSelector.onCreateTextInputView(themedInflater,
                container,
                savedInstanceState,
                calendarConstraints,
                new SelectionListener<S>() {
                    @Override
                    public void onIncompleteSelectionChanged() {
                        for (SelectionListener<S> onSelectionChangedListener : selectionListeners) {
                            onSelectionChangedListener.onIncompleteSelectionChanged();
                        }
                    }

                    @Override
                    public void onSelectionChanged(S selection) {
                        for (SelectionListener<S> onSelectionChangedListener : selectionListeners) {
                            onSelectionChangedListener.onSelectionChanged(selection);
                        }
                    }
                }
        );
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("THEME_RES_ID_KEY", themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", dateSelector);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints);
    }
}
