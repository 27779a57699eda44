// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor, radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { icon = d; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
}
