package androidx.emoji2.text;

/**
 * Stand-in for AndroidX Emoji2's EmojiCompat. The platform draws emoji itself, so nothing sets
 * an instance up and there is no font to load.
 */
public class EmojiCompat {
    public static volatile EmojiCompat sInstance;

    public static EmojiCompat get() {
        if (sInstance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized");
        }
        return sInstance;
    }

    public void load() {
    }
}
