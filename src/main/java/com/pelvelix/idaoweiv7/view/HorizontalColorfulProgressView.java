/*
 * Draws a horizontal progress bar: a grey rounded background across the full width, with a rounded
 * gradient bar on top whose width is currentCount/maxCount of it. Colours and the starting count
 * come from styled attributes. The size comes from onLayout, and onDraw relies on it for the
 * rectangles and the gradient.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;



import com.pelvelix.idaoweiv7.R;

/**
 * 业绩主页柱状图
 */
public class HorizontalColorfulProgressView extends View {
	/**
	 * Field initializers run after super(), so getContext() is already usable here. The
	 * constructor replaces entries 0 and 2 with the start and end colours, while the middle orange
	 * stays fixed.
	 */
	private int[] gradientColors = new int[]{
			ContextCompat.getColor(getContext(), R.color.main_card_performance_end_color),
			Color.parseColor("#ffa000"),
			ContextCompat.getColor(getContext(), R.color.main_card_performance_start_color)
	};
	private int backgroundColor = 0xFFCECECE;
	private int endColor = 0xFFFFF400;
	private int startColor = 0xFF41B2DD;
	private float maxCount = 100;
	private float currentCount = 0;

	private int height;
	private int width;

	private Paint paint;
	private RectF backgroundRect = new RectF();
	private RectF progressRect = new RectF();
	private LinearGradient gradient;

	public HorizontalColorfulProgressView(Context context) {
		this(context, null);
	}

	public HorizontalColorfulProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalColorfulProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizontalColorfulProgressView, 0, 0);

		try {
			backgroundColor = typedArray.getColor(0, 0xFFCECECE);
			endColor = typedArray.getColor(1, 0xFFFFF400);
			startColor = typedArray.getColor(2, 0xFF41B2DD);
			currentCount = typedArray.getFloat(3, 0);
			gradientColors[0] = startColor;
			gradientColors[2] = endColor;
		} finally {  // release the TypedArray so that it can be reused
			typedArray.recycle();
		}

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
	}

	private void updateProgressRect() {
		float progress = ((float) currentCount) / maxCount;
		int progressPosition = (int) (width * progress);
		progressRect.set(0, 0, progressPosition, height);
	}

	public float getCurrentCount() {
		return currentCount;
	}

	public float getMaxCount() {
		return maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float progress = ((float) currentCount) / maxCount;

		if (gradient == null) {
			// Built once, on the first draw, with the size known at that moment. It runs
			// diagonally from the top-left to the bottom-right corner.
			gradient = new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP);
		}

		// The corner radius is two thirds of the height: a bar 30 pixels tall gets 20.
		int h2 = height * 2 / 3;//圆弧度

		// The shader is cleared first because the shared paint still carries the gradient from the
		// previous pass.
		paint.setShader(null);
		paint.setColor(backgroundColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(backgroundRect, h2, h2, paint);

		paint.setShader(gradient);

		// A width of 300 with a count of 40 out of 100 gives a 120-pixel bar.
		int progressPosition = (int) (width * progress);
		progressRect.set(0, 0, progressPosition, height);

		canvas.drawRoundRect(progressRect, h2, h2, paint);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height = bottom - top;
		width = right - left;
		backgroundRect.set(0, 0, width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateProgressRect();
	}

	/**
	 * Update current count of progress
	 *
	 * @param currentCount
	 */
	public void setCurrentCount(float currentCount) {
		// Clamps to 0..maxCount, so 150 with a maximum of 100 becomes 100, then asks for a redraw
		// and a new layout.
		if (currentCount < 0) {
			this.currentCount = 0;
		} else {
			this.currentCount = currentCount > maxCount ? maxCount : currentCount;
		}
		invalidate();
		requestLayout();
	}

	/**
	 * Update max count of progress
	 *
	 * @param maxCount
	 */
	public void setMaxCount(float maxCount) {
		// Nothing is redrawn here, and currentCount is not clamped again against the new maximum;
		// the change shows on the next draw.
		this.maxCount = maxCount;
	}
}
