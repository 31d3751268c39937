/*
 * Gives an EditText emoji-aware key listeners and input connections and lets an emoji text watcher
 * be switched on and off, but only on API 19 and above. Below that, HelperBase returns its
 * arguments unchanged and setEnabled does nothing. The public methods all delegate to the helper
 * that the constructor picks.
 */
package unnamed;

import android.os.Build;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class EmojiEditTextHelper {
    public final HelperBase helper;

    public int maxEmojiCount;

    public int replaceMode = 0;

    @RequiresApi(19)
    public static class HelperApi19 extends HelperBase {

        public final EditText editText;

        public final EmojiTextWatcher textWatcher;

        /**
         * Building this helper changes the EditText at once: it adds the watcher and replaces the
         * editable factory. Each new helper adds another watcher.
         */
        public HelperApi19(@NonNull EditText editText2, boolean z) {
            this.editText = editText2;
            this.textWatcher = new EmojiTextWatcher(editText2, z);
            editText2.addTextChangedListener(this.textWatcher);
            editText2.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        @Nullable
        public KeyListener getKeyListener(@Nullable KeyListener keyListener) {
            // An EmojiKeyListener is returned as it is, so repeated calls do not wrap it twice. A
            // NumberKeyListener is also returned unwrapped, and null stays null.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            return keyListener instanceof NumberKeyListener ? keyListener : new EmojiKeyListener(keyListener);
        }

        @Override
        public InputConnection createInputConnection(@NonNull InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
            // The same guard stops an EmojiInputConnection from being wrapped a second time.
            return inputConnection instanceof EmojiInputConnection ? inputConnection : new EmojiInputConnection(this.editText, inputConnection, editorInfo);
        }

        @Override
        public void setEnabled(boolean z) {
            this.textWatcher.setEnabled(z);
        }
    }

    public static class HelperBase {
        public void setEnabled(boolean z) {
        }

        @Nullable
        public KeyListener getKeyListener(@Nullable KeyListener keyListener) {
            return keyListener;
        }

        public InputConnection createInputConnection(@NonNull InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
            return inputConnection;
        }
    }

    public EmojiEditTextHelper(@NonNull EditText editText, boolean z) {
        Checks.checkNotNull(editText, "editText cannot be null");
        this.maxEmojiCount = Integer.MAX_VALUE;
        // Example: on API 18 HelperBase is chosen, and getKeyListener(x) returns x.
        if (Build.VERSION.SDK_INT < 19) {
            this.helper = new HelperBase();
        } else {
            this.helper = new HelperApi19(editText, z);
        }
    }

    @Nullable
    public KeyListener getKeyListener(@Nullable KeyListener keyListener) {
        return this.helper.getKeyListener(keyListener);
    }

    @Nullable
    public InputConnection createInputConnection(@Nullable InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
        // Null is handled here because the helpers' createInputConnection takes only a non-null
        // connection.
        if (inputConnection == null) {
            return null;
        }
        return this.helper.createInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean z) {
        this.helper.setEnabled(z);
    }
}
