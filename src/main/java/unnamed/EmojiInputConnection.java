/*
 * Sends an input method's surrounding-text deletions to EmojiCompat first, so one delete can
 * remove a whole emoji, and passes them to the wrapped connection only when EmojiCompat reports it
 * did not handle them. The EmojiDelegate is either built by default or passed in. It makes the
 * EmojiCompat call and also updates the EditorInfo, which happens once in the constructor.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.emoji2.text.EmojiCompat;

@RequiresApi(19)
public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;
    public final EmojiDelegate emojiHelper;

    /**
     * Supplies a fresh EmojiDelegate; the four-argument constructor lets a different delegate be
     * substituted.
     */
    public EmojiInputConnection(@NonNull TextView textView, @NonNull InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
        this(textView, inputConnection, editorInfo, new EmojiDelegate());
    }

    /**
     * Reads the text from the TextView rather than from the wrapped connection, so EmojiCompat
     * inspects the view's live content.
     */
    @NonNull
    public final Editable getEditable() {
        return this.textView.getEditableText();
    }

    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Lengths here count UTF-16 chars, hence inCodePoints false; the code-point variant below
        // passes true.
        return this.emojiHelper.deleteSurrounding(this, this.getEditable(), beforeLength, afterLength, false) ? true : super.deleteSurroundingText(beforeLength, afterLength);
    }

    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return this.emojiHelper.deleteSurrounding(this, this.getEditable(), beforeLength, afterLength, true) ? true : super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    public EmojiInputConnection(@NonNull TextView textView, @NonNull InputConnection inputConnection, @NonNull EditorInfo editorInfo, @NonNull EmojiDelegate delegate) {
        // With mutable set to false, InputConnectionWrapper will not let the target be replaced
        // later.
        super(inputConnection, false);
        this.textView = textView;
        this.emojiHelper = delegate;
        this.emojiHelper.attachEditorInfo(editorInfo);
    }

    public static class EmojiDelegate {
        public EmojiDelegate() {
        }

        public boolean deleteSurrounding(@NonNull InputConnection inputConnection, @NonNull Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
            return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
        }

        public void attachEditorInfo(@NonNull EditorInfo editorInfo) {
            // EmojiCompat.get() throws when no instance has been set up, so the EditorInfo is left
            // untouched until EmojiCompat is configured.
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(editorInfo);
            }

        }
    }
}
