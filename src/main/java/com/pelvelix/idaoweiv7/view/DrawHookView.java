/*
 * Animates a check mark. Each frame extends a circular arc by 2% until the circle is complete,
 * then grows the tick's short down-right stroke and afterwards its long up-right stroke, one pixel
 * per frame each. All progress lives in the instance fields, and every onDraw schedules the next
 * frame with postInvalidateDelayed(1), so the view keeps redrawing while shown.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelvelix.idaoweiv7.R;

public class DrawHookView extends View {

	private Context context;
	private int progress = 0;// 一共100个偏移量

	private int shortStrokeStep = 0;//第一条线条往右移动的跨度
	private int shortStrokeY = 0;//第一条线条往下移动的跨度

	private int longStrokeStep = 0;//第二条线条往右移动的跨度
	private int longStrokeY = 0;//第二条线条往上移动的跨度

	private Paint strokePaint = new Paint();

	public DrawHookView(Context context) {
		super(context);
		this.context = context;
	}

	public DrawHookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progress += 2;//每帧进度加2

		strokePaint.setColor(ContextCompat.getColor(context,R.color.plan_time_color));
		strokePaint.setStrokeWidth(5);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);

		//这代表对号的起始点
		int startX = getWidth() / 2 - getWidth() / 5;
		int startY = getWidth() / 2;

		//圆弧所在的矩形
		int circle = getWidth() / 2 - 5;//圆的半径
		int left = getWidth() / 2 - circle - 1;//圆形起始点x轴
		int top = getWidth() / 2 - circle - 1;//圆形起始点y轴
		int right = getWidth() / 2 + circle + 1;//圆形结束点x轴
		int bottom = getWidth() / 2 + circle + 1;//圆形结束点y轴

		RectF oval1 = new RectF(left, top, right, bottom);

		// The sweep is negative, so the arc runs counter-clockwise from 235 degrees. At progress
		// 50 it spans -180, and it closes at progress 100, after 50 frames.
		canvas.drawArc(oval1, 235, -360 * progress / 100, false, strokePaint);//弧线，从235度开始逆时针画

		if (progress >= 100) {//圆画完后开始画对号

			if (shortStrokeStep < circle / 3) {//第一条线条还没画到半径的1/3时继续延长
				shortStrokeStep += 1;
				shortStrokeY += 1;
			}
			canvas.drawLine(startX, startY, startX + shortStrokeStep, startY + shortStrokeY, strokePaint);

			// True on exactly one frame. The long stroke starts where the short one ended, and
			// shortStrokeStep is bumped past circle/3 so this block and the growth above stop; the
			// -1 below makes up for that bump. For width 100, circle is 45 and circle/3 is 15, so
			// the short stroke ends 15 pixels right of and below (30, 50).
			if (shortStrokeStep == circle / 3) {//第一条线条刚画完时的参数
				longStrokeStep = shortStrokeStep;
				longStrokeY = shortStrokeY;
				shortStrokeStep += 1;
				shortStrokeY += 1;
			}

			if (shortStrokeStep >= circle / 3 && longStrokeStep <= circle) {
				longStrokeStep += 1;
				longStrokeY -= 1;
			}

			canvas.drawLine(
					startX + shortStrokeStep - 1, startY + shortStrokeY,
					startX + longStrokeStep, startY + longStrokeY,
					strokePaint

			);

		}
		postInvalidateDelayed(1);
	}
}
