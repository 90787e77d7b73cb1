package app.ui.button;

import drawables.DrawableHelper;

import T.Y_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import ripple.ColorStateHelper;

import n2.f_2;
import n2.g_2;
import n2.k_2;
import n2.v_2;

import colors.ResponseParser;

/**
 * Builds and updates the button's background: a RippleDrawable whose content is an InsetDrawable
 * around a two-layer LayerDrawable, plus a separate mask.
 */
public final class MaterialButtonHelper {

    public final MaterialButton button;
    public k_2 shapeAppearance;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode iconTintMode;
    public boolean checkable;
    public int iconTint;
    public RippleDrawable rippleDrawable;
    public g_2 outlineDrawable;
    public boolean useThemeRippleColor = false;
    public boolean updatingPadding = false;
    public boolean hasOverlay = false;
    public boolean shouldDrawBackground = true;

    public MaterialButtonHelper(MaterialButton materialButton, k_2 shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * Returns ripple layer 2 when there are more than two layers, else layer 1, and null without a
     * ripple of at least two layers. With the ripple built here (content plus mask) that is the
     * mask at index 1.
     */
    public final v_2 getMaterialShapeDrawable() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (v_2) this.rippleDrawable.getDrawable(2);
            }
            return (v_2) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    // true returns the surface layer (index 0), false the background layer (index 1)
    public final g_2 getShapeDrawable(boolean surface) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Layer 0 must be the InsetDrawable around the two-layer LayerDrawable built in
        // updateInternalBackground, or these casts fail.
        return (g_2) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    /**
     * Only existing layers get the new shape; if none are built yet, updateInternalBackground
     * reads shapeAppearance when it builds them.
     */
    public final void setShapeAppearance(k_2 shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaterialShapeDrawable() != null) {
            getMaterialShapeDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Example: insetTop going from 4 to 10 with top padding 20 gives top padding 26, so the
     * content keeps its place inside the inset background.
     */
    public final void updatePaddingWithInsets(int top, int bottom) {
        WeakHashMap weakHashMap = Y_2.a;
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        // Stored before the rebuild because updateInternalBackground reads these fields for the
        // InsetDrawable.
        this.insetBottom = bottom;
        this.insetTop = top;
        // While updatingPadding is set the background is not rebuilt, so the new insets only show
        // after a later rebuild.
        if (!this.updatingPadding) {
            updateInternalBackground();
        }
        // shift the padding by how much the top and bottom insets changed
        materialButton.setPaddingRelative(paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    /**
     * Replaces the whole background with new drawables each call, so anything set directly on the
     * previous layers is lost.
     */
    public final void updateInternalBackground() {
        g_2 backgroundDrawable = new g_2(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        backgroundDrawable.i(materialButton.getContext());
        DrawableHelper.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            DrawableHelper.setTintMode(backgroundDrawable, mode);
        }
        float radius = this.cornerRadius;
        ColorStateList colorStateList = this.rippleColor;
        f_2 state = backgroundDrawable.p;
        state.j = radius;
        backgroundDrawable.invalidateSelf();
        f_2 updatedState = backgroundDrawable.p;
        // Compared by reference; the drawable is refreshed only when a different ColorStateList
        // instance is set.
        if (updatedState.d != colorStateList) {
            updatedState.d = colorStateList;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        g_2 surfaceDrawable = new g_2(this.shapeAppearance);
        surfaceDrawable.setTint(0);
        float surfaceRadius = this.cornerRadius;
        // The surface color is 0 unless useThemeRippleColor is set, in which case it comes from
        // the theme's colorSurface.
        int surfaceColor = this.useThemeRippleColor ? ResponseParser.resolveColor(materialButton, R.attr.colorSurface) : 0;
        f_2 surfaceState = surfaceDrawable.p;
        surfaceState.j = surfaceRadius;
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        f_2 updatedSurfaceState = surfaceDrawable.p;
        if (updatedSurfaceState.d != surfaceColors) {
            updatedSurfaceState.d = surfaceColors;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }
        g_2 maskDrawable = new g_2(this.shapeAppearance);
        this.outlineDrawable = maskDrawable;
        // -1 is 0xFFFFFFFF, opaque white; the mask only limits where the ripple draws.
        DrawableHelper.setTintColor(maskDrawable, -1);
        ColorStateList rippleColor = ColorStateHelper.toRippleColor(this.strokeColor);
        // This order fixes the indexes getShapeDrawable relies on: surface at 0, background at 1.
        Drawable[] drawableArr = {surfaceDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        // The insets are fixed into this drawable, so changing them takes another rebuild.
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, insetDrawable, this.outlineDrawable);
        this.rippleDrawable = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);
        // Reads back the background layer just installed so it takes the button's current drawable
        // state.
        g_2 shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.j(this.iconTint);
            shapeDrawable.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Updates radius and colors in place without a rebuild. It does nothing before the first
     * updateInternalBackground, and the surface is updated only when the background layer exists.
     */
    public final void updateTintColors() {
        g_2 shapeDrawable = getShapeDrawable(false);
        g_2 surfaceDrawable = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList colorStateList = this.rippleColor;
            f_2 state = shapeDrawable.p;
            state.j = radius;
            shapeDrawable.invalidateSelf();
            f_2 updatedState = shapeDrawable.p;
            if (updatedState.d != colorStateList) {
                updatedState.d = colorStateList;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (surfaceDrawable != null) {
                float surfaceRadius = this.cornerRadius;
                int surfaceColor = this.useThemeRippleColor ? ResponseParser.resolveColor(this.button, R.attr.colorSurface) : 0;
                f_2 surfaceState = surfaceDrawable.p;
                surfaceState.j = surfaceRadius;
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                f_2 updatedSurfaceState = surfaceDrawable.p;
                if (updatedSurfaceState.d != surfaceColors) {
                    updatedSurfaceState.d = surfaceColors;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
