// Stands in for Material's internal TextDrawableHelper (its dirty flag and delegate).
package text;

import java.lang.ref.WeakReference;

public final class TextLayoutHelper {
    public boolean textWidthDirty = true;
    public final WeakReference<TextSizeListener> delegate;

    public TextLayoutHelper(TextSizeListener listener) {
        this.delegate = new WeakReference<>(listener);
    }
}
