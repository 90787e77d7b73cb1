/*
 * Builds and updates a button's background as a ripple around an inset two-layer shape, keeping
 * the styling values in fields so the background can be rebuilt from them.
 * updateInternalBackground creates every drawable afresh from those fields and installs it on the
 * button; the getters dig the shape layers back out of that ripple, and setShapeAppearance,
 * updateTintColors and updatePaddingWithInsets change the existing layers or trigger a rebuild.
 * Before the first rebuild there is no ripple, so the getters return null and the updaters skip
 * those layers.
 */
package app.ui.button;

import androidx.core.graphics.drawable.DrawableCompat;

import viewcompat.ViewCompat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import java.util.WeakHashMap;


public final class MaterialButtonHelper {

    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;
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
    public MaterialShapeDrawable outlineDrawable;
    public boolean useThemeRippleColor = false;
    public boolean updatingPadding = false;
    public boolean hasOverlay = false;
    public boolean shouldDrawBackground = true;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * In the ripple built here, layer 0 is the inset content and layer 1 the mask, so the usual
     * two-layer case returns the mask shape; a third layer, if present, is returned instead. Fewer
     * than two layers gives null.
     */
    public final Shapeable getMaterialShapeDrawable() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (Shapeable) this.rippleDrawable.getDrawable(2);
            }
            return (Shapeable) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    // true returns the surface layer (index 0), false the background layer (index 1)
    public final MaterialShapeDrawable getShapeDrawable(boolean surface) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Unwraps layer 0's inset to the layer list built with surface first and background
        // second; the casts rely on the structure created in updateInternalBackground.
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        // Stored so later rebuilds keep the shape; each existing layer is updated as well, and
        // missing ones are skipped.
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

    public final void updatePaddingWithInsets(int top, int bottom) {
        WeakHashMap weakHashMap = ViewCompat.viewPropertyAnimatorMap;
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        // Example: the top inset going from 6 to 10 with a top padding of 20 gives a new top
        // padding of 24.
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // While updatingPadding is set, the new insets are stored but the background is not
        // rebuilt, so they take effect at the next rebuild.
        if (!this.updatingPadding) {
            updateInternalBackground();
        }
        // shift the padding by how much the top and bottom insets changed
        materialButton.setPaddingRelative(paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    public final void updateInternalBackground() {
        // Every call replaces all drawables, so anything set directly on the previous ones is lost
        // and only the fields carry over. The background shape takes backgroundTint and, when set,
        // the tint mode held in iconTintMode.
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        MaterialButton materialButton = this.button;
        backgroundDrawable.initializeElevationOverlay(materialButton.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, mode);
        }
        float radius = this.cornerRadius;
        ColorStateList colorStateList = this.rippleColor;
        // The value in cornerRadius becomes the stroke width, and rippleColor the stroke colour,
        // of this layer.
        backgroundDrawable.setStrokeWidth(radius);
        backgroundDrawable.setStrokeColor(colorStateList);
        MaterialShapeDrawable surfaceDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        // The surface layer has a transparent fill and the same stroke width; its stroke uses the
        // theme's colorSurface only when useThemeRippleColor is set, otherwise transparent.
        surfaceDrawable.setTint(0);
        float surfaceRadius = this.cornerRadius;
        int surfaceColor = this.useThemeRippleColor ? MaterialColors.getColor(materialButton, R.attr.colorSurface) : 0;
        surfaceDrawable.setStrokeWidth(surfaceRadius);
        ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
        surfaceDrawable.setStrokeColor(surfaceColors);
        MaterialShapeDrawable maskDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        this.outlineDrawable = maskDrawable;
        // The mask is tinted opaque white (-1), so the ripple covers the whole shape.
        DrawableCompat.setTint(maskDrawable, -1);
        // The ripple colour comes from the strokeColor field after sanitizing.
        ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.strokeColor);
        // The surface is drawn first with the background over it, and both are inset by the four
        // inset fields.
        Drawable[] drawableArr = {surfaceDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, insetDrawable, this.outlineDrawable);
        this.rippleDrawable = rippleDrawable;
        materialButton.setBackground(rippleDrawable);
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            // Elevation is taken from iconTint, and the button's drawable state is copied so the
            // fresh background matches its current state.
            shapeDrawable.setElevation(this.iconTint);
            shapeDrawable.setState(materialButton.getDrawableState());
        }
    }

    public final void updateTintColors() {
        // Reapplies stroke width and colour to the existing layers without rebuilding; when the
        // background layer is missing, the surface layer is left alone as well.
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        MaterialShapeDrawable surfaceDrawable = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float radius = this.cornerRadius;
            ColorStateList colorStateList = this.rippleColor;
            shapeDrawable.setStrokeWidth(radius);
            shapeDrawable.setStrokeColor(colorStateList);
            if (surfaceDrawable != null) {
                float surfaceRadius = this.cornerRadius;
                int surfaceColor = this.useThemeRippleColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
                surfaceDrawable.setStrokeWidth(surfaceRadius);
                ColorStateList surfaceColors = ColorStateList.valueOf(surfaceColor);
                surfaceDrawable.setStrokeColor(surfaceColors);
            }
        }
    }
}
