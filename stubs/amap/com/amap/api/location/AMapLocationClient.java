// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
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
 * Takes its fix from Android's LocationManager: the last known GPS or network location, else a
 * requested update (a single one when the option says once-location). Results reach the listener on
 * the main thread.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }

    public void setLocationListener(AMapLocationListener l) { listener = l; }
    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    public void startLocation() {
        stopLocation();
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String p : PROVIDERS) if (last == null) last = lm.getLastKnownLocation(p);
            if (last != null) {
                Location l = last;
                main.post(() -> deliver(l));
                if (option.isOnceLocation()) return;
            }
            String provider = null;
            for (String p : PROVIDERS) if (provider == null && lm.isProviderEnabled(p)) provider = p;
            if (provider == null) {
                if (last == null) fail(13, "no location provider is enabled");
            } else if (option.isOnceLocation()) {
                lm.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            } else {
                lm.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(12, "location permission missing");
        }
    }

    public void stopLocation() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int code, String info) {
        AMapLocation a = new AMapLocation("");
        a.errorCode = code;
        a.errorInfo = info;
        main.post(() -> send(a));
    }

    private void deliver(Location l) {
        AMapLocation a = new AMapLocation(l);
        if (option.isNeedAddress()) a.address = address(l);
        send(a);
    }

    private void send(AMapLocation a) {
        if (started && listener != null) listener.onLocationChanged(a);
    }

    /** The geocoder's first address line, else the coordinates as "lat,lon". */
    private String address(Location l) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) return list.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
        }
        return String.format(Locale.US, "%.6f,%.6f", l.getLatitude(), l.getLongitude());
    }
}
