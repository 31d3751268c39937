/*
 * Implements every TextWatcher callback as a no-op. A subclass can then override only the
 * callbacks it needs and leave the others empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(@NonNull CharSequence charSequence, int i, int i1, int i2) {
        /* no-op */
    }

    @Override
    public void onTextChanged(@NonNull CharSequence charSequence, int i, int i1, int i2) {
        /* no-op */
    }

    @Override
    public void afterTextChanged(@NonNull Editable editable) {
        /* no-op */
    }

}
