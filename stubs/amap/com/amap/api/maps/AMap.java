// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_SHOW = 0;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private int mapType = MAP_TYPE_NORMAL;
    private int myLocationType = 1;
    private boolean trafficEnabled, myLocationEnabled, paused;
    private int centerX, centerY;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private Location myLocation;
    // The map's own listener: a fix handed to it becomes the my-location dot.
    private final LocationSource.OnLocationChangedListener dot = location -> myLocation = location;

    public UiSettings getUiSettings() { return uiSettings; }
    public void moveCamera(CameraUpdate update) { camera = update.apply(camera); }
    public CameraPosition getCameraPosition() { return camera; }
    public int getMapType() { return mapType; }
    public void setMapType(int mapType) { this.mapType = mapType; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public void setPointToCenter(int x, int y) { centerX = x; centerY = y; }
    public Marker addMarker(MarkerOptions options) { Marker m = new Marker(options); markers.add(m); return m; }
    public List<Marker> getMapScreenMarkers() { return markers; }
    public int getMyLocationType() { return myLocationType; }
    public void setMyLocationType(int type) { myLocationType = type; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public void setLocationSource(LocationSource source) { locationSource = source; }
    public Location getMyLocation() { return myLocation; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** As the real map: enabling activates the location source, disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(dot);
        else locationSource.deactivate();
    }

    void onPause() { paused = true; }

    /** After a pause the location source is activated again. */
    void onResume() {
        if (paused && myLocationEnabled && locationSource != null) locationSource.activate(dot);
        paused = false;
    }
}
