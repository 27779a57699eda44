// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon: a drawable resource id or a bitmap. */
public final class BitmapDescriptor {
    final int resId;
    final Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) { this.resId = resId; this.bitmap = bitmap; }
}
