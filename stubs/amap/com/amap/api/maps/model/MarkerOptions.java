// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps.model;

public class MarkerOptions {
    public LatLng position;

    public MarkerOptions position(LatLng latLng) { position = latLng; return this; }
    public MarkerOptions icon(BitmapDescriptor descriptor) { return this; }
    public MarkerOptions draggable(boolean b) { return this; }
}
