package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 录音动画：中间显示文字（已录秒数），两侧的竖条随时间起伏
 */
public class RecordAnimationView extends View {

    private static final int BARS = 6;
    private static final long FRAME_INTERVAL = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean running = false;
    private int frame = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public RecordAnimationView(Context context) {
        this(context, null);
    }

    public RecordAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#3399FF"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void startAnimation() {
        if (!running) {
            running = true;
            post(ticker);
        }
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(ticker);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float textHalf = textPaint.measureText(text) / 2 + cy / 2;
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float barWidth = Math.max(2, (cx - textHalf) / (BARS * 2));
        for (int i = 0; i < BARS; i++) {
            // 停止时竖条保持最低
            double wave = running ? (Math.sin((frame + i) * 0.9) + 1) / 2 : 0;
            float half = (float) (getHeight() * (0.15 + 0.35 * wave));
            float offset = textHalf + barWidth * (2 * i + 1);
            canvas.drawRect(cx + offset, cy - half, cx + offset + barWidth, cy + half, barPaint);
            canvas.drawRect(cx - offset - barWidth, cy - half, cx - offset, cy + half, barPaint);
        }
    }
}
