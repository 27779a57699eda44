// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the map's state; draws nothing. */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_SHOW = 0;

    public final UiSettings uiSettings = new UiSettings();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget = new LatLng(0, 0);
    public int mapType = MAP_TYPE_NORMAL;
    public int myLocationType;
    public boolean isTrafficEnabled;
    public MyLocationStyle myLocationStyle;
    public Location myLocation;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    // The map's own listener: a fix handed to it becomes the my-location dot.
    private final LocationSource.OnLocationChangedListener dot = location -> myLocation = location;

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
    }

    public void setPointToCenter(int x, int y) { }
    public void addMarker(MarkerOptions options) { markers.add(options); }
    /** Removes the markers; this map draws no other overlay, and its my-location dot stays. */
    public void clear(boolean isKeepMyLocationOverlay) { markers.clear(); }
    public void setLocationSource(LocationSource source) { locationSource = source; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** As the real map: enabling activates the location source, disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) locationSource.activate(dot);
        else locationSource.deactivate();
    }

    /** On resume (after a pause, say) the location source is activated again. */
    void onResume() {
        if (myLocationEnabled) locationSource.activate(dot);
    }
}
