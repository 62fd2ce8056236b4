package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 渐变色圆环百分比（项目进度）：percent 为 0~100，可用属性动画 "percent" 从 0 画到当前值
 */
public class ColorfulRingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private float percent;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ringWidth);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setShader(null);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawCircle(cx, cy, radius, paint);
        if (percent > 0) {
            paint.setShader(new SweepGradient(cx, cy, new int[]{Color.parseColor("#FFD54F"), Color.parseColor("#FF7043"), Color.parseColor("#FFD54F")}, null));
            canvas.save();
            canvas.rotate(-90, cx, cy);
            canvas.drawArc(oval, 0, 360 * percent / 100, false, paint);
            canvas.restore();
        }
    }
}
