/*
 * Supplies the outline a view uses for shadow and clipping, taken from one of three sources
 * selected by kind. These are the chip's ChipDrawable, the rounded-rectangle mask of a
 * RoundRectClipDelegate, or the shape path of a PathClipDelegate.
 */
package app.chip;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import shape.PathClipDelegate;
import shape.RoundRectClipDelegate;
import shape.ShapeClipDelegate;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    // 0: chip drawable outline, 1: rounded rectangle mask, otherwise: path mask
    public final int kind;
    public final Object target;

    public ChipOutlineProvider(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void getOutline(final View view, final Outline outline) {
        switch (kind) {
            case (0):
                Chip chip = (Chip) target;
                ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
                if (drawable != null) {
                    drawable.getOutline(outline);
                } else {
                    // Without a drawable the outline is made fully transparent, so it casts no
                    // shadow.
                    outline.setAlpha(0.0f);
                }
                return;

            case (1):
                RoundRectClipDelegate roundRectDelegate = (RoundRectClipDelegate) target;
                // Nothing is set without a shape appearance or when the bounds are empty. The
                // float mask edges are truncated to int, so 10.9 becomes 10.
                if (roundRectDelegate.shapeAppearance != null && !roundRectDelegate.maskBounds.isEmpty()) {
                    outline.setRoundRect((int)roundRectDelegate.maskBounds.left, (int)roundRectDelegate.maskBounds.top, (int)roundRectDelegate.maskBounds.right, (int)roundRectDelegate.maskBounds.bottom, roundRectDelegate.cornerRadius);
                }
                return;

            default:
                ShapeClipDelegate pathDelegate = (PathClipDelegate) target;
                // An empty path is never handed to the outline.
                if (!pathDelegate.shapePath.isEmpty()) {
                    outline.setPath(pathDelegate.shapePath);
                }
        }

    }
}
