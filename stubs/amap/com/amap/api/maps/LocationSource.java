// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps;

import android.location.Location;

/** Supplies the map's my-location fixes: the map calls activate with its listener, and deactivate. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
