/*
 * An image view that draws itself into an offscreen bitmap and then erases its two bottom corners
 * so they appear rounded. The radii come from styled attributes in pixels; without attributes they
 * default to 10 scaled by screen density. draw renders the normal image into the bitmap, clears
 * the area outside each corner curve with a DST_OUT paint, and copies the result to the real
 * canvas.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelvelix.idaoweiv7.R;

import com.pelvelix.idaoweiv7.util.AppUtils;

public class BottomRoundAngleImageView extends AppCompatImageView {
    private int radiusX = 10; // 圆角半径
    private int radiusY = 10; // 圆角半径
    private Paint drawPaint;
    private Paint maskPaint;

    public BottomRoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BottomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BottomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomRoundAngleImageView);
            // Index 1 of the styleable array supplies the horizontal radius and index 0 the
            // vertical one, so these raw indices must match the styleable's generated order.
            radiusX = a.getDimensionPixelSize(1, radiusX);
            radiusY = a.getDimensionPixelSize(0, radiusY);
        }else{
            float desity = AppUtils.getDensity(context);
            // The compound assignment multiplies by a float and truncates back to int: at density
            // 2.75, 10 becomes 27.
            radiusX *= desity;
            radiusY *= desity;
        }

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the drawn shape is absent, so filling a
        // corner path makes those pixels transparent; the white colour only supplies full alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // setup the paint for drawing the bitmap
        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        // The path starts radiusY above the bottom-left corner, runs down to the corner and along
        // the bottom edge, then follows the ellipse arc from 90 to 180 degrees back to the start,
        // enclosing only the area outside the curve.
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2,
                getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2,
                getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new bitmap the size of the view is made on every draw and recycled once it has been
        // copied; createBitmap throws if the width or height is zero.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(output);
        super.draw(layerCanvas);
        drawBottomLeftCorner(layerCanvas);
        drawBottomRightCorner(layerCanvas);

        canvas.drawBitmap(output, 0, 0, drawPaint);
        output.recycle();

    }
}
