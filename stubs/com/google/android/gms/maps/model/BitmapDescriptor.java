// Stands in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
