/* Stand-in for the Baidu map SDK's TextOptions: a text on a coloured box, centred on a point. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private String text;
    private int bgColor;
    private int fontColor = 0xFF000000;
    private int fontSize = 12;
    private LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /** Font size in pixels. */
    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        if (position == null || text == null) {
            return;
        }
        PointF point = mapView.toScreen(position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        float width = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        paint.setColor(bgColor);
        canvas.drawRect(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2, paint);
        paint.setColor(fontColor);
        canvas.drawText(text, point.x - width / 2, point.y - height / 2 - metrics.ascent, paint);
    }
}
