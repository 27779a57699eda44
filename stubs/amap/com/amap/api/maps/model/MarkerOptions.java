// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }
    public MarkerOptions icon(BitmapDescriptor descriptor) { icon = descriptor; return this; }
    public MarkerOptions draggable(boolean b) { draggable = b; return this; }
    public LatLng getPosition() { return position; }
}
