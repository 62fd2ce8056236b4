/*
 * Stand-in for the Baidu map SDK's OverlayOptions: what is drawn on the map (marker, text, line).
 * The map draws overlays in order of their z-index, lowest first.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class OverlayOptions {

    int zIndex;

    /** Draws this overlay on the map's canvas. */
    abstract void draw(Canvas canvas, MapView mapView);
}
