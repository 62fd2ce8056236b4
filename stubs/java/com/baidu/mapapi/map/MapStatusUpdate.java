/* Stand-in for the Baidu map SDK's MapStatusUpdate: one change of the map's centre or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;
    final LatLngBounds bounds;
    /** Zoom level to go to, or NaN to keep it. */
    final float zoomTo;
    final float zoomBy;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoomTo, float zoomBy) {
        this.target = target;
        this.bounds = bounds;
        this.zoomTo = zoomTo;
        this.zoomBy = zoomBy;
    }
}
