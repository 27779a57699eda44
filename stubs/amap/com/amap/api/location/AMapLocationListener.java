// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
