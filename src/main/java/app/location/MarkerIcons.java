/*
 * Groups one drawable with four rendered bitmaps and four matching map descriptors: small and
 * large, each in a clear and a blurred form. Every field is public and mutable. Code that reads a
 * descriptor must handle null until something assigns it.
 */
package app.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Bitmaps for each marker size, clear and blurred. The descriptors start null and are set separately.
 */
public final class MarkerIcons {

    public Drawable icon;
    public Bitmap bitmapSmall;
    public Bitmap bitmapLarge;
    public Bitmap bitmapSmallBlurred;
    public Bitmap bitmapLargeBlurred;
    public BitmapDescriptor descriptorSmall;
    public BitmapDescriptor descriptorLarge;
    public BitmapDescriptor descriptorSmallBlurred;
    public BitmapDescriptor descriptorLargeBlurred;

    public MarkerIcons(Drawable icon, Bitmap small, Bitmap large, Bitmap smallBlurred, Bitmap largeBlurred) {
        // The descriptors are cleared explicitly here. The drawable and bitmaps below are stored
        // as the references passed in.
        this.descriptorSmall = null;
        this.descriptorLarge = null;
        this.descriptorSmallBlurred = null;
        this.descriptorLargeBlurred = null;
        this.icon = icon;
        this.bitmapSmall = small;
        this.bitmapLarge = large;
        this.bitmapSmallBlurred = smallBlurred;
        this.bitmapLargeBlurred = largeBlurred;
    }

}
