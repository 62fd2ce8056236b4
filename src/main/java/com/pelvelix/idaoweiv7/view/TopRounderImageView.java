/*
 * Image view whose drawing is clipped to a rounded rectangle that extends 10 px below the view,
 * pushing its lower corners past the bottom edge. draw fills a white mask layer with that rounded
 * rectangle plus a plain rectangle. It then draws the image into a second layer composited with
 * SRC_IN, so only pixels over the mask survive. onLayout sizes the mask rectangles, and the radius
 * is 5 dp unless setRectAdius changes it.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 用于圆角背景
 */

public class TopRounderImageView extends AppCompatImageView {

	private final Paint maskPaint;
	private final RectF layerRect;
	/**
	 * Replaced in initPaints by 5 dp converted to pixels.
	 */
	private float cornerRadius = 5f;
	private int topInset = 5;
	private int bottomExtra;
	private final RectF cutRect;
	private final Paint fillPaint;

	public TopRounderImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		topInset = 5;
		bottomExtra = 5 * 2;
		layerRect = new RectF();
		cornerRadius = 5f;
		cutRect = new RectF();
		maskPaint = new Paint();
		fillPaint = new Paint();
		initPaints();
	}

	public TopRounderImageView(Context context) {
		super(context);
		topInset = 5;
		bottomExtra = 5 * 2;
		layerRect = new RectF();
		cornerRadius = 5f;
		cutRect = new RectF();
		maskPaint = new Paint();
		fillPaint = new Paint();
		initPaints();
	}

	private void initPaints() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0xffffffff);
		// Converts 5 dp to pixels; e.g. density 3 gives a 15 px radius.
		float density = getResources().getDisplayMetrics().density;
		cornerRadius = 5f * density;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(layerRect, fillPaint, 0x1f);
		canvas.drawRoundRect(layerRect, cornerRadius, cornerRadius, fillPaint);
		canvas.drawRect(cutRect, fillPaint);
		// The image layer is composited onto the mask with SRC_IN, so the image keeps only the
		// pixels where the mask is opaque.
		canvas.saveLayer(layerRect, maskPaint, 0x1f);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		int i1 = getHeight();
		// Layer bounds follow the view size and extend bottomExtra px below it.
		layerRect.set(0f, 0f, width, i1 + bottomExtra);
		cutRect.set(0f, topInset + i1, width, i1 + bottomExtra);
	}

	public void setRectAdius(float rectAdius) {

		cornerRadius = rectAdius;
		// Takes pixels directly, not dp.
		invalidate();

	}

}
