/*
 * Sorts the buttons of a toggle group: unchecked before checked, then unpressed before pressed,
 * then by child position in the group.
 */
package app.ui.button;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ToggleButtonOrderComparator implements Comparator {

    public final MaterialButtonToggleGroup group;

    public ToggleButtonOrderComparator(MaterialButtonToggleGroup materialButtonToggleGroup) {
        this.group = materialButtonToggleGroup;
    }

    // orders by checked state, then pressed state, then position in the group
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be MaterialButtons; anything else throws ClassCastException.
        MaterialButton firstButton = (MaterialButton) first;
        MaterialButton secondButton = (MaterialButton) second;
        // Boolean compareTo puts false before true. Example: two unchecked, unpressed buttons at
        // child indexes 3 and 1 compare positive, so the one at index 1 sorts first.
        int compareTo = Boolean.valueOf(firstButton.isChecked()).compareTo(Boolean.valueOf(secondButton.isChecked()));
        if (compareTo == 0) {
            compareTo = Boolean.valueOf(firstButton.isPressed()).compareTo(Boolean.valueOf(secondButton.isPressed()));
            if (compareTo == 0) {
                ViewGroup viewGroup = this.group;
                return Integer.valueOf(viewGroup.indexOfChild(firstButton)).compareTo(Integer.valueOf(viewGroup.indexOfChild(secondButton)));
            }
            return compareTo;
        }
        return compareTo;
    }
}
