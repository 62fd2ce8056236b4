/* Stand-in for MPAndroidChart's LineChart: each data set is a line through its entries, with a dot on each. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0;
    }

    @Override
    protected boolean startAtZero() {
        return false;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (int setIndex = 0; setIndex < data.getDataSetCount(); setIndex++) {
            LineDataSet set = data.getDataSetByIndex(setIndex);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int index = 0; index < set.getEntryCount(); index++) {
                Entry entry = set.getEntryForIndex(index);
                float x = toX(entry.getX());
                float y = toY(entry.getY());
                if (index > 0) {
                    Entry previous = set.getEntryForIndex(index - 1);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(set.getColor());
                    canvas.drawLine(toX(previous.getX()), toY(previous.getY()), x, y, paint);
                }
                boolean selected = highlighted != null && highlighted.getDataSetIndex() == setIndex && highlighted.getX() == entry.getX();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(index));
                canvas.drawCircle(x, y, dp(selected ? 5 : 3), paint);
                drawValue(canvas, set, entry, x, y);
            }
            paint.setStrokeWidth(1);
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        Highlight nearest = null;
        float nearestDistance = dp(24);
        for (int setIndex = 0; setIndex < data.getDataSetCount(); setIndex++) {
            LineDataSet set = data.getDataSetByIndex(setIndex);
            for (Entry entry : set.getValues()) {
                float distance = (float) Math.hypot(toX(entry.getX()) - x, toY(entry.getY()) - y);
                if (distance <= nearestDistance) {
                    nearestDistance = distance;
                    nearest = new Highlight(entry.getX(), entry.getY(), setIndex);
                }
            }
        }
        return nearest;
    }
}
