/*
 * Stand-in for MPAndroidChart's Chart: a view that draws its data plainly, or the no-data text
 * when it has none, with the legend (colour and label of each data set) at the bottom and the
 * description in the bottom right corner. A single tap selects the entry under it and tells the
 * value selected listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private final ChartTouchListener touchListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new ChartTouchListener(this);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    /** Marks an entry as selected (null clears the selection) without telling the listener. */
    public void highlightValue(Highlight highlight) {
        highlighted = highlight;
        invalidate();
    }

    /** Selects the entry at this point of the view and tells the listener. */
    public void selectAt(float x, float y) {
        Highlight highlight = data == null ? null : highlightAt(x, y);
        highlightValue(highlight);
        if (selectionListener == null) {
            return;
        }
        if (highlight == null) {
            selectionListener.onNothingSelected();
        } else {
            DataSet<? extends Entry> set = data.getDataSetByIndex(highlight.getDataSetIndex());
            for (Entry entry : set.getValues()) {
                if (entry.getX() == highlight.getX() && entry.getY() == highlight.getY()) {
                    selectionListener.onValueSelected(entry, highlight);
                    return;
                }
            }
        }
    }

    /** The entry drawn at this point, or null. */
    protected abstract Highlight highlightAt(float x, float y);

    /** Draws the data inside the given box. */
    protected abstract void drawData(Canvas canvas, float left, float top, float right, float bottom);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    /** Height kept free at the bottom for the legend. */
    protected float legendHeight() {
        return legend.isEnabled() && hasData() ? dp(legend.getTextSize()) * 2 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return super.onTouchEvent(event);
        }
        return touchListener.onTouch(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        drawData(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - legendHeight());
        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            float x = getPaddingLeft() + dp(4);
            float y = getHeight() - getPaddingBottom() - dp(legend.getTextSize()) * 0.6f;
            float box = dp(legend.getTextSize()) * 0.8f;
            for (int index = 0; index < data.getDataSetCount(); index++) {
                DataSet<? extends Entry> set = data.getDataSetByIndex(index);
                if (set.getLabel() == null || set.getLabel().isEmpty()) {
                    continue;
                }
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + dp(4);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, y, paint);
                x += paint.measureText(set.getLabel()) + dp(10);
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4),
                    getHeight() - getPaddingBottom() - dp(4), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
