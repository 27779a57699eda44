// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Takes one fix per start from Android's LocationManager: the last known GPS or network location, else a
 * single update. Results reach the listener on the main thread.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener l) { listener = l; }
    /**
     * The option is ignored in this stub, unlike the AMap SDK, which applies the chosen mode and
     * interval; here each start gives at most one result.
     */
    public void setLocationOption(AMapLocationClientOption o) { }

    public void startLocation() {
        for (String p : PROVIDERS) {
            Location last = manager.getLastKnownLocation(p);
            if (last != null) {
                main.post(() -> deliver(last));
                return;
            }
        }
        for (String p : PROVIDERS) {
            if (manager.isProviderEnabled(p)) {
                manager.requestSingleUpdate(p, updates, Looper.getMainLooper());
                return;
            }
        }
        AMapLocation a = new AMapLocation("");
        a.errorCode = 13;
        a.errorInfo = "no location provider is enabled";
        main.post(() -> send(a));
    }

    public void stopLocation() { manager.removeUpdates(updates); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location l) {
        AMapLocation a = new AMapLocation(l);
        a.address = address(l);
        send(a);
    }

    private void send(AMapLocation a) {
        if (listener != null) listener.onLocationChanged(a);
    }

    /** The geocoder's first address line, else the coordinates as "lat,lon". */
    private String address(Location l) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) return list.get(0).getAddressLine(0);
        } catch (Exception ignored) {
        }
        return String.format(Locale.US, "%.6f,%.6f", l.getLatitude(), l.getLongitude());
    }
}
