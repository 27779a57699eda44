// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { return this; }
    public MyLocationStyle strokeColor(int color) { return this; }
    public MyLocationStyle strokeWidth(float width) { return this; }
    public MyLocationStyle radiusFillColor(int color) { return this; }
}
