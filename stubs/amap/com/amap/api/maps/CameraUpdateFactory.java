// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    /** A move of the camera to a new target (null keeps it; the stand-in has no zoom). */
    public static final class CameraUpdate {
        final LatLng target;

        CameraUpdate(LatLng target) { this.target = target; }
    }

    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate(null); }
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng); }
}
