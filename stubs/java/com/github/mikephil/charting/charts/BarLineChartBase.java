/*
 * Stand-in for MPAndroidChart's BarLineChartBase: a chart with axes. The value range comes from
 * the data (or the left axis' minimum and maximum when set); y labels are drawn on the left and
 * x labels below, the x labels from the x axis' formatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    /** The plot box and value range of the last drawing, used to find the entry under a tap. */
    protected float plotLeft, plotTop, plotRight, plotBottom;
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Extra room on each side of the x range (half a bar for bar charts). */
    protected abstract float xPadding();

    /** Whether the y range must hold 0 (bars grow from 0). */
    protected abstract boolean startAtZero();

    protected float toX(float x) {
        return xMax == xMin ? (plotLeft + plotRight) / 2 : plotLeft + (x - xMin) / (xMax - xMin) * (plotRight - plotLeft);
    }

    protected float toY(float y) {
        return yMax == yMin ? plotBottom : plotBottom - (y - yMin) / (yMax - yMin) * (plotBottom - plotTop);
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        xMin = data.getXMin() - xPadding();
        xMax = data.getXMax() + xPadding();
        yMin = data.getYMin();
        yMax = data.getYMax();
        if (startAtZero()) {
            yMin = Math.min(0, yMin);
            yMax = Math.max(0, yMax);
        }
        if (axisLeft.isAxisMinCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        float textSize = dp(axisLeft.getTextSize());
        paint.setTextSize(textSize);
        float labelWidth = 0;
        for (int tick = 0; tick <= 4; tick++) {
            labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(yMin + (yMax - yMin) * tick / 4)));
        }
        plotLeft = left + (axisLeft.isEnabled() ? labelWidth + dp(6) : dp(4));
        plotRight = right - dp(8);
        plotTop = top + textSize * 1.5f;
        plotBottom = bottom - (xAxis.isEnabled() ? textSize * 2 : dp(4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (int tick = 0; tick <= 4; tick++) {
            float value = yMin + (yMax - yMin) * tick / 4;
            float y = toY(value);
            if (axisLeft.isDrawGridLinesEnabled() || tick == 0) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(plotLeft, y, plotRight, y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), left, y + textSize / 3, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(1f, xAxis.getGranularity());
            float lastRight = -Float.MAX_VALUE;
            for (float x = (float) Math.ceil(data.getXMin()); x <= data.getXMax(); x += step) {
                String label = xAxis.getFormattedLabel(x);
                float width = paint.measureText(label);
                float center = toX(x);
                if (center - width / 2 > lastRight) {
                    canvas.drawText(label, center, plotBottom + paint.getTextSize() * 1.3f, paint);
                    lastRight = center + width / 2 + dp(4);
                }
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
        drawSeries(canvas);
    }

    /** Draws the bars or lines inside the plot box. */
    protected abstract void drawSeries(Canvas canvas);

    /** Draws an entry's value above the point, when its data set draws values. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry entry, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(9));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(entry.getY()), x, y - dp(3), paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(java.util.Locale.US, "%.2f", value);
    }
}
