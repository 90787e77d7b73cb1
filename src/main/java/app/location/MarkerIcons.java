package app.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Bitmaps for each marker state. The descriptors start null and are set separately.
 */
public final class MarkerIcons {

    public Drawable icon;
    public Bitmap bitmapNormal;
    public Bitmap bitmapSelected;
    public Bitmap bitmapFocused;
    public Bitmap bitmapShadow;
    public BitmapDescriptor descriptorNormal;
    public BitmapDescriptor descriptorSelected;
    public BitmapDescriptor descriptorFocused;
    public BitmapDescriptor descriptorShadow;

    public MarkerIcons(Drawable icon, Bitmap normal, Bitmap selected, Bitmap focused, Bitmap shadow) {
        this.descriptorNormal = null;
        this.descriptorSelected = null;
        this.descriptorFocused = null;
        this.descriptorShadow = null;
        this.icon = icon;
        this.bitmapNormal = normal;
        this.bitmapSelected = selected;
        this.bitmapFocused = focused;
        this.bitmapShadow = shadow;
    }

}
