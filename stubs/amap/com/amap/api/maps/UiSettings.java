// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps;

public class UiSettings {
    public boolean isRotateGesturesEnabled = true, isMyLocationButtonEnabled, isZoomControlsEnabled = true;

    public void setLogoBottomMargin(int margin) { }
}
