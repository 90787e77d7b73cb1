/*
 * Exposes a Material chip to accessibility services as up to two virtual views: id 0 for the chip
 * body and id 1 for its close icon. getVisibleVirtualViews decides which ids exist, and
 * ExploreByTouchHelper then asks onPopulateNodeForVirtualView to fill a node for each. The
 * close-icon node reads its description, touch bounds and enabled state from the chip and its
 * ChipDrawable each time it is filled.
 */
package app.chip;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import de.alratia.osmlocator.R;

import java.util.List;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;

    /**
     * The helper is attached to view, while all chip state is read from host.
     */
    public ChipAccessibilityHelper(final Chip host, final Chip view) {
        super(view);
        this.chip = host;
    }

    /**
     * Id 0 is always listed, and id 1 only when the chip has a close icon that its ChipDrawable
     * reports visible, so a hidden icon gets no node.
     */
    @Override public final void getVisibleVirtualViews(final List<Integer> arrayList) {
        arrayList.add(0);
        if (chip.getCloseIcon() != null) {
            ChipDrawable drawable = (ChipDrawable) chip.getChipDrawable();
            if (drawable != null && drawable.isCloseIconVisible()) {
                arrayList.add(1);
            }
        }
    }

    // Touch and hover go to the chip itself, and no virtual view takes actions.
    @Override public final int getVirtualViewAt(final float x, final float y) {
        return INVALID_ID;
    }

    @Override public final boolean onPerformActionForVirtualView(final int virtualViewId, final int action, final Bundle arguments) {
        return false;
    }

    @Override public final void onPopulateNodeForVirtualView(final int i, final AccessibilityNodeInfoCompat iconData) {
        AccessibilityNodeInfo a = iconData.unwrap();
        if (i == 1) {
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                a.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                // Without an explicit close-icon description, the text comes from a string
                // resource formatted with the chip text, or "" when that text is null or empty,
                // and is then trimmed so an empty chip text leaves no stray outer spaces.
                a.setContentDescription(chip.getContext().getString(R.string.remove_item_icon_content_description, new Object[]{TextUtils.isEmpty(text) ? "" : text}).trim());
            }
            RectF closeIconBounds = new RectF();
            ((ChipDrawable) chip.getChipDrawable()).getCloseIconTouchBounds(closeIconBounds);
            // Float touch bounds are cast to int, truncating toward zero, so a left edge of 12.7
            // becomes 12.
            a.setBoundsInParent(new Rect((int) closeIconBounds.left, (int) closeIconBounds.top, (int) closeIconBounds.right, (int) closeIconBounds.bottom));
            iconData.addAction(AccessibilityActionCompat.ACTION_CLICK);
            a.setEnabled(chip.isEnabled());
        } else {
            // Id 0 still gets a description and bounds because ExploreByTouchHelper rejects a
            // virtual node with neither text nor content description, or with no parent bounds,
            // and empty values satisfy both checks.
            a.setContentDescription("");
            a.setBoundsInParent(new Rect());
        }
    }
}
