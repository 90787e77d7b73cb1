/*
 * Circular marker drawable: an oval shape filled by the base class's gradients, outlined by the
 * stroke paint and labelled with the style's short text centred in its bounds. It reports no
 * intrinsic size, so it fills whatever bounds its holder sets.
 */
package app.map.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.OvalShape;

import app.location.IconStyle;

public final class CircleMarkerDrawable extends MarkerDrawable {
    public CircleMarkerDrawable(Context context, IconStyle iconStyle) {
        super(context, iconStyle, false);
        setShape(new OvalShape());
    }

    @Override // app.map.icons.MarkerDrawable
    public final void drawShape(Canvas canvas) {
        RectF rectF = new RectF(getBounds());
        // Insetting by half the stroke width keeps the whole stroke inside the bounds; a stroke
        // centred on the bounds edge would be half clipped.
        rectF.inset(this.strokePaint.getStrokeWidth() / 2.0f, this.strokePaint.getStrokeWidth() / 2.0f);
        canvas.drawOval(rectF, this.strokePaint);
    }

    @Override // app.map.icons.MarkerDrawable
    public final void drawLabel(Canvas canvas) {
        Rect bounds = getBounds();
        // Text size scales with the marker, e.g. 40 px wide gives 20 px text.
        this.textPaint.setTextSize(bounds.width() / 2.0f);
        // Placing the baseline at the vertical centre plus half the cap height of "X" centres
        // capital letters vertically.
        canvas.drawText(this.info.narrowText, bounds.width() / 2.0f, (bounds.height() / 2.0f) + (getTextHeight() / 2.0f), this.textPaint);
    }

    @Override // app.map.icons.MarkerDrawable
    public final int getShapeHeight() {
        // The secondary colour band covers this top share of the circle, e.g. 40 px high with
        // factor 0.5 gives a 20 px band.
        return (int) (getBounds().height() * this.info.secondaryFactor);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        // -1 tells the framework there is no intrinsic size, so the drawable stretches to its
        // given bounds.
        return -1;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return -1;
    }
}
