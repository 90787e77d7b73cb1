/*
 * Holds reusable shadow drawing state: shared gradient stops and colors, a path, and paints set up
 * once for each instance.
 */
package app.render;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {

    /**
     * Static, so all instances share these; each stop array is as long as its color array.
     */
    public static final float[] radialStops = new float[]{0, (float) 0.5, 1};
    public static final int[] radialColors = new int[3];
    public static final float[] sweepStops = new float[]{0, 0, (float) 0.5, 1};
    public static final int[] sweepColors = new int[4];
    public final Path path = new Path();
    public final Paint fillPaint;
    public final Paint blurPaint;
    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();

    public int ambientColor = ColorUtils.setAlphaComponent(0xff000000, 68);

    public int penumbraColor = ColorUtils.setAlphaComponent(0xff000000, 20);

    public int spotColor = ColorUtils.setAlphaComponent(0xff000000, 0);

    {
        // The color is copied once here; later changes to ambientColor do not reach this paint.
        ambientPaint.setColor(ambientColor);
        clearPaint.setColor(0);

        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        // Copies the fill paint, so it also dithers and fills.
        blurPaint = new Paint(fillPaint);
    }

}
