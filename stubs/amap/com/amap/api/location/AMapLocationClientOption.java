// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }
    public enum AMapLocationProtocol { HTTP }
    public enum GeoLanguage { DEFAULT }

    public AMapLocationMode locationMode;
    public GeoLanguage geoLanguage;
    public long httpTimeOut, interval;
    public boolean isGpsFirst, isNeedAddress, isOnceLocation, isOnceLocationLatest, isSensorEnable,
            isWifiScan, isLocationCacheEnable;

    /**
     * Ignores the protocol, unlike AMap, which applies it.
     */
    public static void setLocationProtocol(AMapLocationProtocol protocol) { }
}
