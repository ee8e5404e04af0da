// Stand-in for the Google Maps SDK's BitmapDescriptor (no map service here): a marker image, or null for the
// default pin.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
