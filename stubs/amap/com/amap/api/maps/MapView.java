// Stand-in for the AMap SDK (com.amap.api.*), which no registry serves.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/** A plain view holding an {@link AMap}; the lifecycle calls are forwarded to it. */
public class MapView extends View {
    public final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { map.onResume(); }
    public void onPause() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onDestroy() { map.setMyLocationEnabled(false); }
}
