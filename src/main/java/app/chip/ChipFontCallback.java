/*
 * Reacts to font loading for one of two targets chosen by kind. For a Chip, it sets the text again
 * from the ChipDrawable and then re-lays out and redraws the chip. For a TextLayoutHelper, it
 * marks the cached text width stale and then tells the listener that the text size changed.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import com.google.android.material.resources.TextAppearanceFontCallback;

import text.TextLayoutHelper;
import text.TextSizeListener;

public final class ChipFontCallback extends TextAppearanceFontCallback {
    // 0: target is a Chip, otherwise a TextLayoutHelper
    public final int kind;
    public final Object target;

    public ChipFontCallback(final Object target, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFontRetrievalFailed(final int reason) {
        // A chip ignores a failed load and keeps its current typeface.
        switch (kind) {
            case (0):
                return;
            default:
                TextLayoutHelper helper = (TextLayoutHelper)target;
                helper.textWidthDirty = true;
                TextSizeListener listener = helper.delegate.get();
                // The listener may be absent, and then only the dirty flag records the change.
                if (listener != null) {
                    listener.onTextSizeChange();
                }
        }


    }

    @Override
    public final void onFontRetrieved(final Typeface typeface, final boolean fontResolvedSynchronously) {
        switch (kind) {
            case (0):
                Chip chip = (Chip) target;
                ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                chip.setText(drawable.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A font resolved synchronously arrives during the request itself, so only a later
                // asynchronous arrival needs the width invalidated and the listener notified.
                if (!fontResolvedSynchronously) {
                    TextLayoutHelper helper = (TextLayoutHelper)target;
                    helper.textWidthDirty = true;
                    TextSizeListener listener = helper.delegate.get();
                    if (listener != null) {
                        listener.onTextSizeChange();
                    }
                }
        }
    }

    private void noop(final int parameter) {

    }
}
