// Stands in for a library watcher bound to an EditText (country picker field).
package settings;

import android.widget.EditText;

public final class WearableConsumer {
    public final EditText editText;

    public WearableConsumer(EditText editText) {
        this.editText = editText;
    }
}
