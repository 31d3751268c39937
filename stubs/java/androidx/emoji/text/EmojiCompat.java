/*
 * Stand-in for androidx EmojiCompat (androidx.emoji), which the registry doesn't serve: it keeps
 * the configuration the app initialises it with. Text is drawn with the system's own emoji font,
 * so nothing is replaced in it.
 */
package androidx.emoji.text;

public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    // Only stores the config; the real init also starts loading the font.
                    instance = new EmojiCompat(config);
                }
            }
        }
        return instance;
    }

    /** How the emoji font is had. */
    public abstract static class Config {
    }
}
