package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达按钮（查找附近客户）：几圈同心圆上一道渐变扇面，扫描时不停旋转，停止时回到起始位置
 */
public class ScanRadarView extends View {

    private static final long FRAME_INTERVAL = 16;
    private static final int DEGREES_PER_FRAME = 3;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int degrees = 0;
    private boolean scanning = false;

    private final Runnable rotator = new Runnable() {
        @Override
        public void run() {
            degrees = (degrees + DEGREES_PER_FRAME) % 360;
            invalidate();
            if (scanning) {
                postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public ScanRadarView(Context context) {
        this(context, null);
    }

    public ScanRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#803399FF"));
        circlePaint.setStrokeWidth(2);
    }

    public void startScan() {
        if (!scanning) {
            scanning = true;
            post(rotator);
        }
    }

    public void stopScan() {
        scanning = false;
        removeCallbacks(rotator);
        degrees = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        scanning = false;
        removeCallbacks(rotator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3 - 1, circlePaint);
        }
        sweepPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, Color.parseColor("#993399FF")));
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
    }
}
