/*
 * Stand-in for androidx EmojiCompat's downloadable-font configuration (androidx.emoji), which the
 * registry doesn't serve: it names the font provider's request the emoji font would come from.
 */
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    private final FontRequest request;

    /**
     * The context is ignored; the real config uses it to fetch the font.
     */
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.request = request;
    }
}
