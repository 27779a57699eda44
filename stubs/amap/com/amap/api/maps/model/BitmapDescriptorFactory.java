// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(resId, null); }
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(0, bitmap); }
}
