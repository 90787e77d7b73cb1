// Stands in for AndroidX EmojiCompat (emoji2), which this build's libraries do not include; nothing sets instance.
package emoji;

import emojiview.EmojiInitCallback;

public abstract class EmojiSupport {
    public static volatile EmojiSupport instance;

    public static EmojiSupport get() {
        // Null while unset, where EmojiCompat.get throws.
        return instance;
    }

    public abstract int getLoadState();

    public abstract CharSequence process(CharSequence text, int start, int end);

    public abstract void registerInitCallback(EmojiInitCallback callback);
}
