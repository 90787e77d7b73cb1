package app.poi.helpers;

import android.graphics.BlurMaskFilter;

/**
 * Holds a shared {@link BlurMaskFilter}.
 */
public abstract class MarkerFilters {
    /**
     * Normal blur with a radius of 20.
     */
    public static final BlurMaskFilter blurFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
}
