// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.location;

import android.location.Location;

/** A fix: errorCode 0 with coordinates and address, or a non-zero errorCode with errorInfo. */
public class AMapLocation extends Location {
    public int errorCode;
    public String errorInfo, address;

    public AMapLocation(String provider) { super(provider); }
    public AMapLocation(Location location) { super(location); }
}
