/*
 * Shows an image with rounded corners and fits its drawable once by centring and scaling it
 * through the image matrix. Each draw renders the view into an offscreen bitmap. It then erases
 * the four corner areas outside quarter-ellipse arcs with a DST_OUT paint and copies the result to
 * the real canvas. The fitting runs in the global-layout callback registered while the view is
 * attached, and pendingLayout limits it to one pass once a drawable is present.
 */
package com.pelvelix.idaoweiv7.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

/**
 * 全角圆角ImageView
 */
public class FullRoundAngleImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Radii are in pixels. The defaults of 10 are multiplied by screen density only when no
	 * attributes are given; otherwise the styleable values replace them, index 1 for X and 0 for
	 * Y.
	 */
	private int cornerRadiusX = 10;
	private int cornerRadiusY = 10;
	private Paint cornerPaint;
	private Paint layerPaint;

	private boolean pendingLayout;
	private Matrix imageMatrix;

	public FullRoundAngleImageView(Context context) {
		this(context, null);
	}

	public FullRoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if(null != attrs) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FullRoundAngleImageView);
			this.cornerRadiusX = typedArray.getDimensionPixelSize(1, cornerRadiusX);
			this.cornerRadiusY = typedArray.getDimensionPixelSize(0, cornerRadiusY);
		} else {
			// scale the default radii by the screen density
			float density = AppUtils.getDensity(context);
			cornerRadiusX *= density;
			cornerRadiusY *= density;
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears destination pixels wherever this paint covers, so the white only supplies
		// coverage and is never seen.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		layerPaint = new Paint();
		layerPaint.setXfermode(null);

		this.pendingLayout = true;
		this.imageMatrix = new Matrix();
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerRadiusY);
		path.lineTo(0, 0);
		path.lineTo(cornerRadiusX, 0);
		// The arc runs a quarter turn counter-clockwise from the top of the corner oval (-90) to
		// its left side. The closed path thus covers only the sliver between the square corner and
		// the curve, and the other three corners mirror this.
		path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - cornerRadiusY);
		path.lineTo(0, getHeight());
		path.lineTo(cornerRadiusX, getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - cornerRadiusX, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerRadiusY);
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), cornerRadiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerRadiusX, 0);
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmap.createBitmap rejects a zero width or height, so a view without a size draws
		// normally, without rounding.
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// Drawing into a private bitmap limits the DST_OUT erasing to this view's own pixels.
		// Drawn straight onto the canvas, it would also clear whatever lies beneath.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasDraw = new Canvas(bitmap);
		super.draw(canvasDraw);
		drawTopLeftCorner(canvasDraw);
		drawTopRightCorner(canvasDraw);
		drawBottomLeftCorner(canvasDraw);
		drawBottomRightCorner(canvasDraw);
		canvas.drawBitmap(bitmap, 0, 0, layerPaint);
		bitmap.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		super.onAttachedToWindow();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
		// With no drawable yet, the method returns with pendingLayout still true, so a later
		// layout pass tries again.
		if (pendingLayout) {
			final int viewWidth = getWidth();
			final int viewHeight = getHeight();

			final Drawable drawable = getDrawable();
			if (drawable == null) {
				return; // no image set yet
			}

			int drawableWidth = drawable.getIntrinsicWidth();
			int drawableHeight = drawable.getIntrinsicHeight();

			// Moves the drawable's centre onto the view's centre: a 400x50 drawable in a 200x100
			// view gives dx -100 and dy 25.
			float dx = Math.round((float) viewWidth * 1 / (float) 2
					- (float) drawableWidth * 1 / (float) 2);
			float dy = Math.round((float) viewHeight * 1 / (float) 2
					- (float) drawableHeight * 1 / (float) 2);

			imageMatrix.postTranslate(dx, dy);

			float scaleValue = 1f;

			// Picks a covering scale. If one side overflows and the other falls short, the short
			// side decides: 400x50 in 200x100 gives 100/50 = 2. If both sides are larger or both
			// smaller, the larger ratio keeps the view covered. If either side equals the view's,
			// no case matches and the scale stays 1.
			if (drawableWidth > viewWidth && drawableHeight < viewHeight) {
				scaleValue = (float) viewHeight
						/ (float) drawableHeight;
			}

			if (drawableWidth < viewWidth && drawableHeight > viewHeight) {
				scaleValue = (float) viewWidth
						/ (float) drawableWidth;
			}

			if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
				scaleValue = (float) Math.max((float) viewWidth
										/ (float) drawableWidth,
								(float) viewHeight / (float) drawableHeight);
			}

			if (drawableWidth < viewWidth && drawableHeight < viewHeight) {
				scaleValue = (float) Math.max(
						(float) viewWidth / (float) drawableWidth,
						(float) viewHeight / (float) drawableHeight);
			}

			// Scaling about the view centre keeps the translated image centred. The post calls add
			// onto the same matrix, so a second pass would stack another translation and scale.
			imageMatrix.postScale(scaleValue, scaleValue, viewWidth / 2, viewHeight / 2);
			setImageMatrix(imageMatrix);

			pendingLayout = false;
		}
	}

}
