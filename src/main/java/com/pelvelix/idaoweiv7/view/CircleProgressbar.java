/*
 * A square view that draws a stroked background ring, a centred percentage label and a progress
 * arc on top of the ring. Colours and stroke widths come from styled attributes, with
 * colour-resource and 2dp fallbacks, and initPaints builds the three paints from them once.
 * setCurrentProgress stores a fraction, rewrites the label as a whole percentage and invalidates
 * so that onDraw repaints; setText replaces the label directly.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;



import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

public class CircleProgressbar extends View {
    private Paint circlePaint;
    private Paint textPaint;
    private Paint progressPaint;
    private float progress;
    private String text = "0%";

    private int backgroundColor;
    private int progressColor;
    private int borderWidth;
    private int progressWidth;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar);
        backgroundColor = typedArray.getColor(1, ContextCompat.getColor(getContext(), R.color.voice_progress_border_color));
        progressColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.plan_time_color));
        borderWidth = (int) typedArray.getDimension(3, AppUtils.dpToPx(getContext(), 2.0F));
        // Both widths read index 3, so the ring and the arc always share the same stroke width.
        progressWidth = (int) typedArray.getDimension(3,AppUtils.dpToPx(getContext(), 2.0F));

        typedArray.recycle();

        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(backgroundColor);
        circlePaint.setStrokeWidth(borderWidth);
        circlePaint.setStyle(Paint.Style.STROKE);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppUtils.dpToPx(getContext(), 12.0F));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width becomes the smaller of the two sizes, and the next comparison then yields that
        // same value for height, so the view measures square; 300 by 200 gives 200 by 200.
        width = width > height ? height : width;
        height = width > height ? height : width;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackgroundCircle(canvas);
        drawText(canvas);
        drawProgressArc(canvas);
    }

    private void drawBackgroundCircle(Canvas canvas) {
        // The radius subtracts half the stroke so that the stroke, centred on the path, stays
        // inside the view: width 200 and stroke 6 give radius 97.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2 - progressWidth / 2), circlePaint);
    }

    private void drawText(Canvas canvas) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int baseX = getWidth() / 2 - textBounds.width() / 2;

        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // The baseline is half the font's full height minus its descent, added to the view's
        // centre; with top -14, bottom 4 and height 200, (18/2 - 4) + 100 = 105.
        int baseY = metrics.bottom - metrics.top;
        baseY = baseY / 2 - metrics.bottom;
        baseY = getHeight() / 2 + baseY;
        canvas.drawText(text, baseX, baseY, textPaint);
    }

    private void drawProgressArc(Canvas canvas) {
        RectF rectF = new RectF(progressWidth / 2, progressWidth / 2, getWidth() - progressWidth / 2, getHeight() - progressWidth / 2);
        // Progress is a fraction, so 0.25 sweeps 90 degrees clockwise from the 3 o'clock position;
        // the arc uses the same inset as the ring, so the two strokes overlap.
        canvas.drawArc(rectF, 0, 360 * progress, false, progressPaint);
    }

    public synchronized void setCurrentProgress(float progress) {
        this.progress = progress;
        // Progress of zero or less keeps the previous label; 0.456 becomes 45% because the cast
        // truncates.
        if (this.progress > 0) {
            this.text = (int) (this.progress * 100) + "%";
        }
        invalidate();
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }
}
