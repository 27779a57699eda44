// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps;

public class UiSettings {
    private boolean rotateGestures = true, myLocationButton, zoomControls = true;
    private int logoBottomMargin;

    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public void setLogoBottomMargin(int margin) { logoBottomMargin = margin; }
}
