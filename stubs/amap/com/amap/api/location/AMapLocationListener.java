// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
