// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate(null, amount); }
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, 0f); }
}
