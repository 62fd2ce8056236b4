package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 分段（段间留空）的横向进度条：已完成的段用前景色，其余用浅灰
 */
public class MyGapProgressView extends View {

    private static final int SEGMENTS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private int max = 100;
    private int progress;
    private int mFgColor = Color.parseColor("#15A9E1");

    public MyGapProgressView(Context context) {
        this(context, null);
    }

    public MyGapProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setmFgColor(int color) {
        this.mFgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float segmentWidth = (getWidth() - gap * (SEGMENTS - 1)) / SEGMENTS;
        float filled = max <= 0 ? 0 : Math.min(1f, (float) progress / max) * SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            float left = i * (segmentWidth + gap);
            paint.setColor(Color.parseColor("#E5E5E5"));
            canvas.drawRect(left, 0, left + segmentWidth, getHeight(), paint);
            float part = Math.min(1f, filled - i);
            if (part > 0) {
                paint.setColor(mFgColor);
                canvas.drawRect(left, 0, left + segmentWidth * part, getHeight(), paint);
            }
        }
    }
}
