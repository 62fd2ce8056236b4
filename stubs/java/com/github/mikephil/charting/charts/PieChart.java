/*
 * Stand-in for MPAndroidChart's PieChart: one slice per entry, clockwise from the top, each with
 * its value (or its share in percent) written on it, after its label when entry labels are drawn,
 * around a hole.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Locale;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
        invalidate();
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (PieEntry entry : set.getValues()) {
            total += Math.max(0, entry.getValue());
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = total(set);
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.min(right - left, bottom - top) / 2 - dp(4);
        if (total <= 0 || radius <= 0) {
            return;
        }
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float start = -90;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(10));
        for (int index = 0; index < set.getEntryCount(); index++) {
            PieEntry entry = set.getEntryForIndex(index);
            float sweep = Math.max(0, entry.getValue()) / total * 360;
            paint.setColor(set.getColor(index));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float textRadius = radius * 0.75f;
                String text = usePercentValues
                        ? String.format(Locale.US, "%.1f%%", entry.getValue() / total * 100)
                        : String.valueOf(entry.getValue());
                if (drawEntryLabels && entry.getLabel() != null) {
                    text = entry.getLabel() + " " + text;
                }
                paint.setColor(set.getValueTextColor());
                canvas.drawText(text, centerX + (float) Math.cos(middle) * textRadius,
                        centerY + (float) Math.sin(middle) * textRadius, paint);
            }
            start += sweep;
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(centerX, centerY, radius / 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = total(set);
        double distance = Math.hypot(x - centerX, y - centerY);
        if (total <= 0 || distance > radius || distance < radius / 2) {
            return null;
        }
        double angle = (Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 90 + 360) % 360;
        float start = 0;
        for (int index = 0; index < set.getEntryCount(); index++) {
            PieEntry entry = set.getEntryForIndex(index);
            float sweep = Math.max(0, entry.getValue()) / total * 360;
            if (angle >= start && angle < start + sweep) {
                return new Highlight(entry.getX(), entry.getY(), 0);
            }
            start += sweep;
        }
        return null;
    }
}
