/*
 * Pin-shaped marker drawable whose bounds are fixed at construction and whose outline depends on
 * style. Style 0 is a round head with a point below it; any other value gives a pill-shaped head
 * wide enough for text, also pointing down. The head is 40 dp tall and the point reaches the
 * bottom centre of the bounds. The path is built once in the constructor and serves both as the
 * fill shape and as the stroke outline.
 */
package app.map.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.PathShape;

import app.location.IconStyle;
import app.poi.helpers.PoiHelper;

public final class PinMarkerDrawable extends MarkerDrawable {
    public final Path path;
    public final int style;

    public PinMarkerDrawable(Context context, IconStyle iconStyle, boolean blurred, int width, int height, int style) {
        super(context, iconStyle, blurred);
        this.style = style;
        // Bounds must be set before getPath runs, because the path reads getBounds for its centre
        // and tip.
        setBounds(0, 0, width, height);
        this.path = getPath();
        // Using the bounds size as the shape's standard size maps the path one to one at these
        // bounds.
        setShape(new PathShape(this.path, getBounds().width(), getBounds().height()));
    }

    @Override // app.map.icons.MarkerDrawable
    public final void drawShape(Canvas canvas) {
        canvas.drawPath(this.path, this.strokePaint);
    }

    @Override // app.map.icons.MarkerDrawable
    public final void drawLabel(Canvas canvas) {
        switch (this.style) {
            case 0:
                Rect bounds = getBounds();
                float dpToPx = PoiHelper.dpToPx(this.context, 40.0f);
                // The label is centred in the 40 dp head, not in the full bounds that include the
                // point.
                canvas.drawText(this.info.narrowText, bounds.width() / 2.0f, (dpToPx / 2.0f) + (getTextHeight() / 2.0f), this.textPaint);
                return;
            default:
                String str = this.info.wideText;
                Rect bounds2 = getBounds();
                float dpToPx2 = PoiHelper.dpToPx(this.context, 40.0f);
                Paint paint = this.textPaint;
                String str2 = this.info.wideText;
                // breakText counts how many characters fit in 85% of the width; when the text is
                // cut, one more character is dropped to make room for "...", e.g. 10 of 14
                // characters fitting leaves 9 plus the ellipsis.
                int breakText = paint.breakText(str2, true, (int) (getBounds().width() * 0.85d), null);
                if (breakText > 0 && breakText < str2.length()) {
                    str = str2.substring(0, breakText - 1) + "...";
                }
                canvas.drawText(str, bounds2.width() / 2.0f, (dpToPx2 / 2.0f) + (getTextHeight() / 2.0f), this.textPaint);
                return;
        }
    }

    @Override // app.map.icons.MarkerDrawable
    public final int getShapeHeight() {
        // The band height is measured from the 40 dp head rather than from the whole bounds.
        return (int) (PoiHelper.dpToPx(this.context, 40.0f) * this.info.secondaryFactor);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        // The intrinsic size equals the fixed bounds chosen at construction.
        return getBounds().height();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return getBounds().width();
    }

    private Path getPath() {
        switch (this.style) {
            case 0:
                float dpToPx = PoiHelper.dpToPx(this.context, 40.0f);
                float strokeWidth = this.strokePaint.getStrokeWidth() / 2.0f;
                Path path = new Path();
                // Starting at 110° and sweeping 320° clockwise ends at 70°, leaving a 40° gap at
                // the bottom; the line to the tip and close() fill that gap with the point.
                path.arcTo(new RectF(strokeWidth, strokeWidth, dpToPx - strokeWidth, dpToPx - strokeWidth), 110.0f, 320.0f);
                path.lineTo(getBounds().centerX(), getBounds().height() - strokeWidth);
                path.close();
                return path;
            default:
                float dpToPx2 = PoiHelper.dpToPx(this.context, 40.0f);
                float strokeWidth2 = this.strokePaint.getStrokeWidth() / 2.0f;
                Path path2 = new Path();
                // The path goes from the tip up to the head's bottom edge at 0.85 and 1.15 of
                // centerX, e.g. 85 and 115 for a 200 px width, with semicircular caps on each end
                // and a straight top edge between them.
                path2.moveTo(getBounds().centerX(), getBounds().height() - strokeWidth2);
                path2.lineTo(getBounds().centerX() * 0.85f, dpToPx2 - strokeWidth2);
                path2.lineTo(dpToPx2 / 2.0f, dpToPx2 - strokeWidth2);
                path2.arcTo(new RectF(strokeWidth2, strokeWidth2, dpToPx2 - strokeWidth2, dpToPx2 - strokeWidth2), 90.0f, 180.0f);
                path2.lineTo(getBounds().width() - (dpToPx2 / 2.0f), strokeWidth2);
                path2.arcTo(new RectF((getBounds().width() - dpToPx2) + strokeWidth2, strokeWidth2, getBounds().width() - strokeWidth2, dpToPx2 - strokeWidth2), 270.0f, 180.0f);
                path2.lineTo(getBounds().centerX() * 1.15f, dpToPx2 - strokeWidth2);
                path2.close();
                return path2;
        }
    }
}
