/* Stand-in for MPAndroidChart's BarChart: bars from 0 to each value; the bars of one x stand side by side. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected boolean startAtZero() {
        return true;
    }

    /** Width in pixels of one x step. */
    private float stepWidth() {
        return (toX(1) - toX(0));
    }

    private float barLeft(int setIndex, float x) {
        float groupWidth = stepWidth() * data.getBarWidth();
        return toX(x) - groupWidth / 2 + setIndex * groupWidth / data.getDataSetCount();
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        float barWidth = stepWidth() * data.getBarWidth() / data.getDataSetCount();
        for (int setIndex = 0; setIndex < data.getDataSetCount(); setIndex++) {
            BarDataSet set = data.getDataSetByIndex(setIndex);
            for (int index = 0; index < set.getEntryCount(); index++) {
                BarEntry entry = set.getEntryForIndex(index);
                float left = barLeft(setIndex, entry.getX());
                float top = Math.min(toY(entry.getY()), toY(0));
                float bottom = Math.max(toY(entry.getY()), toY(0));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(index));
                if (highlighted != null && highlighted.getDataSetIndex() == setIndex && highlighted.getX() == entry.getX()) {
                    paint.setAlpha(160);
                }
                canvas.drawRect(left, top, left + barWidth, bottom, paint);
                paint.setAlpha(255);
                drawValue(canvas, set, entry, left + barWidth / 2, top);
            }
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        float barWidth = stepWidth() * data.getBarWidth() / data.getDataSetCount();
        for (int setIndex = 0; setIndex < data.getDataSetCount(); setIndex++) {
            BarDataSet set = data.getDataSetByIndex(setIndex);
            for (int index = 0; index < set.getEntryCount(); index++) {
                BarEntry entry = set.getEntryForIndex(index);
                float left = barLeft(setIndex, entry.getX());
                if (x >= left && x <= left + barWidth && y >= plotTop && y <= plotBottom) {
                    return new Highlight(entry.getX(), entry.getY(), setIndex);
                }
            }
        }
        return null;
    }
}
