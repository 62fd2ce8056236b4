/*
 * Stand-in for the Baidu map SDK's PolylineOptions: a line through points. With textures, the
 * texture given for a segment is drawn at that segment's middle.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private int width = 5;
    private int color = 0xFF0000FF;
    private List<LatLng> points = new ArrayList<>();
    private boolean dottedLine;
    private List<BitmapDescriptor> textures = new ArrayList<>();
    private List<Integer> textureIndex = new ArrayList<>();

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    /** For each segment, the index of its texture in the texture list. */
    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (points == null || points.size() < 2) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (dottedLine) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2f, width * 2f}, 0));
        }
        Path path = new Path();
        List<PointF> screen = new ArrayList<>();
        for (LatLng point : points) {
            screen.add(mapView.toScreen(point));
        }
        path.moveTo(screen.get(0).x, screen.get(0).y);
        for (int i = 1; i < screen.size(); i++) {
            path.lineTo(screen.get(i).x, screen.get(i).y);
        }
        canvas.drawPath(path, paint);
        for (int segment = 0; segment + 1 < screen.size() && segment < textureIndex.size(); segment++) {
            int index = textureIndex.get(segment);
            Bitmap bitmap = index >= 0 && index < textures.size() ? textures.get(index).getBitmap() : null;
            if (bitmap != null) {
                float x = (screen.get(segment).x + screen.get(segment + 1).x) / 2;
                float y = (screen.get(segment).y + screen.get(segment + 1).y) / 2;
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
            }
        }
    }
}
