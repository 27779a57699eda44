// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(); }
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(); }
}
