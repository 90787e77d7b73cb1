// Stands in for AndroidX emoji2's EmojiTextWatcher.InitCallbackImpl (the edit text reprocessed once emoji load).
package emojiview;

import android.widget.EditText;

public final class EmojiInitCallback {
    public final EditText editText;

    public EmojiInitCallback(EditText editText) {
        this.editText = editText;
    }
}
