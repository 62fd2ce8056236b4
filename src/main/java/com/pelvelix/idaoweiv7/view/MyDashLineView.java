/*
 * Draws a horizontal dashed line from the view's top-left corner in the connection_info_line_color
 * resource. The dash pattern is 8 px on and 8 px off, set once in a field, and the 2000 px path is
 * cut off at the view's bounds.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelvelix.idaoweiv7.R;

/**
 * 水平虚线
 */

public class MyDashLineView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();
    private Context mContext;
    //虚线间隔距离，即空白点间距，常量，定长不可修改
    private PathEffect effect = new DashPathEffect(new float[]{8,8,8,8},1);

    public MyDashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke style draws the path as a line; fill style would draw nothing for a straight
        // path.
        paint.setStyle(Paint.Style.STROKE);
        //画笔色在此设置 同shape
        paint.setColor(ContextCompat.getColor(mContext, R.color.connection_info_line_color));
        // Runs along y = 0 for 2000 px; anything beyond the view's width is clipped.
        path.moveTo(0,0);
        //水平虚线
        path.lineTo(2000,0);
        //虚线
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }
}
