// Stand-in for AMap's map and location SDK (com.amap.api.*), which no registry serves: just what MapFragment uses.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/** A plain view holding an {@link AMap}; the lifecycle calls are forwarded to it. */
public class MapView extends View {
    private final AMap map = new AMap();

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }
    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { map.onResume(); }
    public void onPause() { map.onPause(); }
    public void onSaveInstanceState(Bundle outState) { }
    public void onDestroy() { map.setMyLocationEnabled(false); }
}
