/*
 * Base class for marker drawables. Its fill is a radial gradient rebuilt from the IconStyle
 * colours whenever the bounds change, with an optional second colour over the top band. draw
 * paints the primary fill, then the secondary fill clipped to getShapeHeight, then calls drawShape
 * and drawLabel. Subclasses provide the shape through setShape and the three abstract methods. A
 * blurred instance replaces both fill colours with light grey and draws grey, blurred text.
 */
package app.map.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;

import app.location.IconStyle;
import app.poi.helpers.MarkerFilters;
import app.poi.helpers.PoiHelper;

public abstract class MarkerDrawable extends ShapeDrawable {
    public final Context context;
    /**
     * Null until the bounds have a positive size; with no shader the fill uses the paint's dark
     * grey colour.
     */
    public RadialGradient primaryGradient;
    public final IconStyle info;
    public final boolean blurred;
    public RadialGradient secondaryGradient;
    public final Paint strokePaint;
    public final Paint textPaint;

    public abstract void drawLabel(Canvas canvas);

    public abstract void drawShape(Canvas canvas);

    public abstract int getShapeHeight();

    public MarkerDrawable(Context context, IconStyle iconStyle, boolean blurred) {
        Paint paint = new Paint();
        this.strokePaint = paint;
        Paint paint2 = new Paint();
        this.textPaint = paint2;
        this.primaryGradient = null;
        this.secondaryGradient = null;
        this.context = context;
        this.info = iconStyle;
        this.blurred = blurred;
        // This base colour shows only while no gradient shader is set.
        getPaint().setColor(Color.DKGRAY);
        paint2.setAntiAlias(true);
        // Blurred markers use dark grey text with a mask filter instead of the style's text
        // colour.
        paint2.setColor(blurred ? Color.DKGRAY : iconStyle.textColor);
        paint2.setMaskFilter(blurred ? MarkerFilters.blurFilter : null);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint2.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // A 1.5 dp outline; subclasses inset their geometry by half this width so the stroke stays
        // inside the bounds.
        paint.setStrokeWidth(PoiHelper.dpToPx(context, 1.5f));
    }

    public final int getTextHeight() {
        Rect rect = new Rect();
        // Measures a capital "X" to get a cap height that subclasses use to centre the label
        // baseline.
        this.textPaint.getTextBounds("X", 0, 1, rect);
        return rect.height();
    }

    @Override // android.graphics.drawable.ShapeDrawable
    public final void draw(Canvas canvas) {
        getPaint().setShader(this.primaryGradient);
        super.draw(canvas);
        // A secondary colour of 0 turns the second band off.
        if (this.info.secondaryColor != 0) {
            canvas.save();
            // The clip runs from the top down to getShapeHeight, so the secondary fill covers that
            // band and the primary fill shows below it, e.g. a 40 px head with factor 0.5 gives a
            // 20 px band.
            canvas.clipRect(0, 0, getBounds().width(), getShapeHeight());
            getPaint().setShader(this.secondaryGradient);
            super.draw(canvas);
            // Restoring here keeps the outline and label from being clipped to the band.
            canvas.restore();
        }
        drawShape(canvas);
        drawLabel(canvas);
    }

    @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        // Zero-sized bounds clear both gradients instead of building a shader with a zero radius.
        if (rect.width() > 0 && rect.height() > 0) {
            int width = rect.width();
            int primary = this.blurred ? Color.LTGRAY : this.info.primaryColor;
            int secondary = this.blurred ? Color.LTGRAY : this.info.secondaryColor;
            float radius = width / 2.0f;
            float[] primaryHsv = new float[3];
            Color.colorToHSV(primary, primaryHsv);
            // Scaling the HSV value by 0.9 gives a slightly darker edge colour, e.g. a value of
            // 1.0 becomes 0.9.
            primaryHsv[2] = primaryHsv[2] * 0.9f;
            // The centre and radius come from the width alone, so on a pin taller than it is wide
            // the gradient is centred in the top square.
            this.primaryGradient = new RadialGradient(radius, radius, radius, primary, Color.HSVToColor(primaryHsv), Shader.TileMode.CLAMP);
            float[] secondaryHsv = new float[3];
            Color.colorToHSV(secondary, secondaryHsv);
            secondaryHsv[2] = secondaryHsv[2] * 0.9f;
            this.secondaryGradient = new RadialGradient(radius, radius, radius, secondary, Color.HSVToColor(secondaryHsv), Shader.TileMode.CLAMP);
        } else {
            this.primaryGradient = null;
            this.secondaryGradient = null;
        }
        // The super call lets ShapeDrawable resize its shape to the new bounds.
        super.onBoundsChange(rect);
    }

    @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        // Only the text paint takes the alpha; the fill and stroke keep theirs.
        this.textPaint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.ShapeDrawable, android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.textPaint.setColorFilter(colorFilter);
    }
}
