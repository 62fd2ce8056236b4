/*
 * Draws a vertical dashed line down the view's left edge. Its color is read once in the
 * constructor from the view's first styleable attribute, falling back to the
 * connection_info_line_color resource. onDraw strokes an 8 px on, 8 px off path 2000 px long that
 * is clipped to the view.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.content.res.TypedArray;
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
 * 竖直虚线
 */

public class MyDashVerticalLineView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();
    private Context mContext;
    //虚线间隔距离，即空白点间距，常量，定长不可修改
    private PathEffect effect = new DashPathEffect(new float[]{8,8,8,8},1);
    /**
     * Set in the constructor and used by every onDraw.
     */
    private int lineColor;

    public MyDashVerticalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Reads the XML attributes through the theme with no default style; the TypedArray is
        // recycled in finally even if the lookup throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyDashVerticalLineView, 0, 0);
        try {
            // Retrieve attribute values 获取属性值
            lineColor = typedArray.getColor(0, ContextCompat.getColor(mContext, R.color.connection_info_line_color));
        } finally {
            typedArray.recycle(); // 回收TypeArray
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        // Runs along x = 0 for 2000 px downward; the part below the view's height is clipped.
        path.moveTo(0,0);
        //竖直虚线
        path.lineTo(0,2000);
        //虚线
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }
}
