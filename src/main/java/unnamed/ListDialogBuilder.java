package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritera.deryaabla.R;
import com.yarolegovich.lovelydialog.AbsLovelyDialog;

/**
 * A builder class for creating and showing a dialog with a list of choices.
 */
public class ListDialogBuilder extends AbsLovelyDialog<ListDialogBuilder> {

    public ListView choicesList;

    /**
     * Constructor that requires context for dialog creation.
     *
     * @param context The context that will be used for dialog creation.
     */
    public ListDialogBuilder(Context context) {
        super(context);
        // Looked up only once here, so the layout from getLayout must contain
        // R.id.ld_choices for setChoices to work.
        choicesList = findView(R.id.ld_choices);
    }

    /**
     * @return Layout resource for the current dialog.
     */
    @Override
    public int getLayout() {
        return R.layout.dialog_choice;
    }

    /**
     * Sets the adapter of the list of choices and the listener called when an item is tapped.
     *
     * @param itemsAdapter   Adapter for item list.
     * @param clickListener  Called when an item is clicked; may be null.
     * @param <I>            The type of items in the adapter.
     * @return The builder itself.
     */
    public <I> ListDialogBuilder setChoices(ArrayAdapter<I> itemsAdapter, ItemClickListener<I> clickListener) {
        // Both calls replace any earlier listener and adapter. A null clickListener still
        // dismisses the dialog on tap.
        choicesList.setOnItemClickListener(new ListDialogBuilder.ChoiceClickListener<>(clickListener));
        choicesList.setAdapter(itemsAdapter);
        return this;
    }

    /**
     * Passes the tapped item to the listener and dismisses the dialog.
     */
    public class ChoiceClickListener<I> implements AdapterView.OnItemClickListener {

        public ItemClickListener<I> listener;

        public ChoiceClickListener(ItemClickListener<I> listener) {
            this.listener = listener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null)
                listener.onChoiceSelected(position, (I) parent.getItemAtPosition(position));

            // Dismisses on every tap, whether or not a listener is set.
            dismiss();
        }
    }

    /**
     * This interface is called when an item is tapped.
     */
    public interface ItemClickListener<I> {

        void onChoiceSelected(int itemPosition, I item);
    }
}
