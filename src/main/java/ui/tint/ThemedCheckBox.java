/*
 * A checkbox that can tint its box with colors taken from the current Material theme. Turning the
 * option on builds the tint once and sets it as the button tint, and turning it off clears the
 * tint. On attach, the theme tint is set again if the option is on and no tint is present.
 */
package ui.tint;

import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;

public final class ThemedCheckBox extends AppCompatCheckBox {
    /**
     * The order is enabled and checked, enabled and unchecked, disabled and checked, disabled and
     * unchecked; each colors index below uses the state at the same index.
     */
    public static final int[][] ENABLED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Built lazily and then reused, so it keeps the colors of the theme in effect on first use.
     */
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public ThemedCheckBox(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int[] colors = new int[ENABLED_STATES.length];
            int disabledCheckBoxColor = MaterialColors.getColor(this, 2130968842);
            int enabledCheckBoxColor = MaterialColors.getColor(this, 2130968873);
            int surfaceColor = MaterialColors.getColor(this, 2130968897);

            // Each color is a theme color laid over the surface color at the given opacity: full
            // for the enabled checked state, 54% for enabled unchecked, and 38% for both disabled
            // states.
            colors[0] = MaterialColors.layer(surfaceColor, disabledCheckBoxColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, enabledCheckBoxColor, 0.54f);
            colors[2] = MaterialColors.layer(surfaceColor, enabledCheckBoxColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, enabledCheckBoxColor, 0.38f);
            tintList = new ColorStateList(ENABLED_STATES, colors);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the theme tint again only while none is present, so a tint set some other way is
        // kept.
        if (useMaterialThemeColors) {
            if (CompoundButtonCompat.getButtonTintList(this) == null) {
                setUseMaterialThemeColors(true);
            }
        }
    }

    /**
     * Setting the flag also applies or clears the tint at once; passing false removes any button
     * tint, not only the theme one.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
