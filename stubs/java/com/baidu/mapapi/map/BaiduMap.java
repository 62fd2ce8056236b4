/*
 * Stand-in for the Baidu map SDK's BaiduMap: the map state behind a MapView. It keeps the
 * overlays, the one info window, the centre and zoom level, and calls the listeners when the map
 * is loaded, moved, or a marker or the map is tapped.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    static final float MAX_ZOOM = 21f;
    static final float MIN_ZOOM = 4f;
    /** Reason passed to onMapStatusChangeStart for a drag by the user. */
    static final int REASON_GESTURE = 1;
    /** Reason passed to onMapStatusChangeStart for a change the app asked for. */
    static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Overlays in the order they were added. */
    final List<OverlayOptions> overlays = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    InfoWindow infoWindow;

    /** Beijing, where the map starts until the app moves it. */
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12f;
    private LatLngBounds pendingBounds;
    private boolean loaded;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** The callback runs once the map has its size; at once (posted) when it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        if (options instanceof MarkerOptions) {
            markers.add(new Marker((MarkerOptions) options));
        }
        mapView.invalidate();
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            addOverlay(option);
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        markers.clear();
        hideInfoWindow();
        mapView.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view != null) {
            mapView.addView(window.view, new MapViewLayoutParams(MapViewLayoutParams.WRAP_CONTENT,
                    MapViewLayoutParams.WRAP_CONTENT, MapViewLayoutParams.ELayoutMode.mapMode, window.position, window.yOffset));
        }
        mapView.invalidate();
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = null;
        mapView.invalidate();
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public MapStatus getMapStatus() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        LatLng northeast = mapView.fromScreen(width, 0);
        LatLng southwest = mapView.fromScreen(0, height);
        return new MapStatus(target, zoom, new LatLngBounds(northeast, southwest));
    }

    /** Applies the change at once and reports it as a start, a change and a finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), REASON_DEVELOPER_ANIMATION);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoomTo)) {
            zoom = clampZoom(update.zoomTo);
        }
        if (update.zoomBy != 0) {
            zoom = clampZoom(zoom + update.zoomBy);
        }
        if (update.bounds != null) {
            if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                fitBounds(update.bounds);
            } else {
                pendingBounds = update.bounds;
            }
        }
        statusChanged();
        finishStatusChange();
    }

    private static float clampZoom(float value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    private void fitBounds(LatLngBounds bounds) {
        target = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        // Size of the box in pixels at zoom level 0, where the world is 256 pixels wide.
        double boxWidth = (MapView.worldX(bounds.northeast.longitude, 0) - MapView.worldX(bounds.southwest.longitude, 0));
        double boxHeight = (MapView.worldY(bounds.southwest.latitude, 0) - MapView.worldY(bounds.northeast.latitude, 0));
        double scale = Double.MAX_VALUE;
        if (boxWidth > 0) {
            scale = Math.min(scale, mapView.getWidth() * 0.9 / boxWidth);
        }
        if (boxHeight > 0) {
            scale = Math.min(scale, mapView.getHeight() * 0.9 / boxHeight);
        }
        zoom = scale == Double.MAX_VALUE ? MAX_ZOOM : clampZoom((float) (Math.log(scale) / Math.log(2)));
    }

    /** Called by the MapView whenever it gets a new size. */
    void onSizeChanged() {
        if (pendingBounds != null) {
            fitBounds(pendingBounds);
            pendingBounds = null;
        }
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                final OnMapLoadedCallback callback = loadedCallback;
                handler.post(callback::onMapLoaded);
            }
        }
    }

    void startGesture() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), REASON_GESTURE);
        }
    }

    void statusChanged() {
        mapView.requestLayout();
        mapView.invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
        }
    }

    void finishStatusChange() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** Hands a tap to the info window, the topmost marker under it, or the map, in that order. */
    void onTap(float x, float y) {
        if (infoWindow != null && infoWindow.bitmap != null && infoWindow.listener != null) {
            Bitmap bitmap = infoWindow.bitmap.getBitmap();
            if (bitmap != null) {
                PointF point = mapView.toScreen(infoWindow.position);
                float bottom = point.y + infoWindow.yOffset;
                RectF bounds = new RectF(point.x - bitmap.getWidth() / 2f, bottom - bitmap.getHeight(),
                        point.x + bitmap.getWidth() / 2f, bottom);
                if (bounds.contains(x, y)) {
                    infoWindow.listener.onInfoWindowClick();
                    return;
                }
            }
        }
        Marker hit = null;
        for (Marker marker : markers) {
            if (marker.options.position != null && marker.options.bounds(mapView).contains(x, y)
                    && (hit == null || marker.options.zIndex >= hit.options.zIndex)) {
                hit = marker;
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (hit == null && mapClickListener != null) {
            mapClickListener.onMapClick(mapView.fromScreen(x, y));
        }
    }
}
