package ui.tint;

import compat.ButtonTints;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import widget.BaseCheckBox;

import color.ResponseParser;

/**
 * A checkbox that can take its button tint from theme colours, each state colour being a theme
 * colour laid over the surface colour at a fixed opacity.
 */
public final class ThemedCheckBox extends BaseCheckBox {
    /**
     * Rows pair index for index with the colours array built below. Order matters, since a
     * ColorStateList takes the first row whose states all match.
     */
    public static final int[][] ENABLED_STATES = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public ThemedCheckBox(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            // The list is built once and cached in tintList, so later theme changes are not picked
            // up unless tintList is reset to null.
            int[] colors = new int[ENABLED_STATES.length];
            int disabledCheckBoxColor = ResponseParser.getColor(this, 2130968842);
            int enabledCheckBoxColor = ResponseParser.getColor(this, 2130968873);
            int surfaceColor = ResponseParser.getColor(this, 2130968897);

            colors[0] = ResponseParser.layer(1.0f, surfaceColor, disabledCheckBoxColor);
            colors[1] = ResponseParser.layer(0.54f, surfaceColor, enabledCheckBoxColor);
            colors[2] = ResponseParser.layer(0.38f, surfaceColor, enabledCheckBoxColor);
            colors[3] = ResponseParser.layer(0.38f, surfaceColor, enabledCheckBoxColor);
            tintList = new ColorStateList(ENABLED_STATES, colors);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors) {
            // Only fills in the theme tint when no button tint is set, so an explicit tint set
            // before attach is kept.
            if (ButtonTints.getButtonTintList(this) == null) {
                setUseMaterialThemeColors(true);
            }
        }
    }

    /**
     * Passing false clears the button tint entirely rather than restoring any earlier tint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTints.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            ButtonTints.setButtonTintList(this, null);
        }
    }
}
