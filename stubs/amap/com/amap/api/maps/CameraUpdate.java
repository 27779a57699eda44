// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** A move of the camera: a new target (or null to keep it) and a zoom change. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoomBy) { this.target = target; this.zoomBy = zoomBy; }

    CameraPosition apply(CameraPosition c) {
        // The real map's zoom range is 3..20.
        return new CameraPosition(target != null ? target : c.target, Math.max(3f, Math.min(20f, c.zoom + zoomBy)));
    }
}
