/*
 * Stand-in for the Baidu map SDK's MarkerOptions: a picture pinned by its bottom centre to a
 * point, with a title and extra data handed back through the Marker on a click.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    /** How a marker appears; this stand-in shows every marker at once. */
    public enum MarkerAnimateType {
        grow
    }

    LatLng position;
    BitmapDescriptor icon;
    String title;
    Bundle extraInfo;
    MarkerAnimateType animateType;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Where the marker's picture lies on screen. */
    RectF bounds(MapView mapView) {
        PointF point = mapView.toScreen(position);
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        float width = bitmap == null ? 24 : bitmap.getWidth();
        float height = bitmap == null ? 24 : bitmap.getHeight();
        return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (position == null) {
            return;
        }
        RectF bounds = bounds(mapView);
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);
        }
    }
}
