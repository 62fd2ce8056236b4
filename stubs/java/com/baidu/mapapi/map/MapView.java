/*
 * Stand-in for the Baidu map SDK's MapView: a plain view with no base map. It draws its map's
 * lines, texts, markers and info window on a plain background in the Web Mercator projection,
 * moves the map when dragged and hands taps to its BaiduMap. Child views added with
 * MapViewLayoutParams stay above their point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends ViewGroup {

    private static final int BACKGROUND = 0xFFF3F1EC;

    private final BaiduMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /** Nothing runs in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }

    // Web Mercator: at zoom level z the world is 256 * 2^z pixels wide.

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    PointF toScreen(LatLng point) {
        float x = (float) (getWidth() / 2.0 + worldX(point.longitude, map.zoom) - worldX(map.target.longitude, map.zoom));
        float y = (float) (getHeight() / 2.0 + worldY(point.latitude, map.zoom) - worldY(map.target.latitude, map.zoom));
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize(map.zoom);
        double worldX = worldX(map.target.longitude, map.zoom) + x - getWidth() / 2.0;
        double worldY = worldY(map.target.latitude, map.zoom) + y - getHeight() / 2.0;
        double longitude = worldX / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, longitude);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            map.onSizeChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MapViewLayoutParams
                    && ((MapViewLayoutParams) child.getLayoutParams()).position != null) {
                MapViewLayoutParams params = (MapViewLayoutParams) child.getLayoutParams();
                PointF point = toScreen(params.position);
                int childLeft = Math.round(point.x - width / 2f);
                int childBottom = Math.round(point.y + params.yOffset);
                child.layout(childLeft, childBottom - height, childLeft + width, childBottom);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        List<OverlayOptions> ordered = new ArrayList<>(map.overlays);
        Collections.sort(ordered, (first, second) -> Integer.compare(first.zIndex, second.zIndex));
        for (OverlayOptions overlay : ordered) {
            overlay.draw(canvas, this);
        }
        InfoWindow window = map.infoWindow;
        if (window != null && window.bitmap != null && window.bitmap.getBitmap() != null) {
            Bitmap bitmap = window.bitmap.getBitmap();
            PointF point = toScreen(window.position);
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y + window.yOffset - bitmap.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.startGesture();
                }
                if (dragging) {
                    map.target = fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                    map.statusChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishStatusChange();
                } else {
                    map.onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.finishStatusChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
