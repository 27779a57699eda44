// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.location;

import android.location.Location;

/** A fix: errorCode 0 with coordinates and address, or a non-zero errorCode with errorInfo. */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address = "";

    public AMapLocation(String provider) { super(provider); }
    public AMapLocation(Location location) { super(location); }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getAddress() { return address; }
}
