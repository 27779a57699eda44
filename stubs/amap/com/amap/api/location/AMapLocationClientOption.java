// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
    public enum AMapLocationProtocol { HTTP, HTTPS }
    public enum GeoLanguage { DEFAULT, ZH, EN }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private GeoLanguage geoLanguage = GeoLanguage.DEFAULT;
    private long httpTimeOut = 30000, interval = 2000;
    private boolean gpsFirst, needAddress = true, onceLocation, onceLocationLatest, sensorEnable, wifiScan = true,
            locationCacheEnable = true;

    /** Static, as in the real SDK: it applies to every client. */
    public static void setLocationProtocol(AMapLocationProtocol p) { protocol = p; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(AMapLocationMode m) { locationMode = m; }
    public GeoLanguage getGeoLanguage() { return geoLanguage; }
    public void setGeoLanguage(GeoLanguage g) { geoLanguage = g; }
    public long getHttpTimeOut() { return httpTimeOut; }
    public void setHttpTimeOut(long ms) { httpTimeOut = ms; }
    public long getInterval() { return interval; }
    public void setInterval(long ms) { interval = ms; }
    public boolean isGpsFirst() { return gpsFirst; }
    public void setGpsFirst(boolean b) { gpsFirst = b; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean b) { needAddress = b; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean b) { onceLocation = b; }
    public boolean isOnceLocationLatest() { return onceLocationLatest; }
    public void setOnceLocationLatest(boolean b) { onceLocationLatest = b; }
    public boolean isSensorEnable() { return sensorEnable; }
    public void setSensorEnable(boolean b) { sensorEnable = b; }
    public boolean isWifiScan() { return wifiScan; }
    public void setWifiScan(boolean b) { wifiScan = b; }
    public boolean isLocationCacheEnable() { return locationCacheEnable; }
    public void setLocationCacheEnable(boolean b) { locationCacheEnable = b; }
}
