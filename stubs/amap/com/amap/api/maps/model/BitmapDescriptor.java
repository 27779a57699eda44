// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps.model;

/** An icon; the stand-in map draws none. */
public final class BitmapDescriptor {
}
