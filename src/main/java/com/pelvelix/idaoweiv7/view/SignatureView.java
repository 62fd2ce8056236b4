/*
 * Captures a handwritten signature: touch events build a smoothed Path, each finished stroke is
 * painted into an off-screen bitmap, and onDraw shows that bitmap with the stroke in progress on
 * top. The bitmap and its canvas are created in onSizeChanged, so onDraw, ending a stroke,
 * clearing and saving all rely on the view having been sized first. saveToFile rotates the bitmap
 * by 270 degrees and passes it through ImageOptions.scaleBitmap. It can then crop the result to
 * the inked area plus padding, and writes it as a PNG.
 */
package com.pelvelix.idaoweiv7.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvelix.idaoweiv7.imageload.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 签名自定义读取类
 */

public class SignatureView extends View {
	/**
	 * Holds every committed stroke over the background colour, and is recreated and refilled on
	 * each size change.
	 */
	private Bitmap bitmap;// 保存Path路径的图
	private Canvas drawCanvas;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	/**
	 * Last accepted touch point, used as the control point of the next quadratic segment.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Set on the first MOVE event, so a tap without movement does not count as signed; cleared by
	 * clear and onSizeChanged.
	 */
	private boolean hasStroke = false;//是否有笔画
	private int paintWidth = 20;//画笔宽度
	private int penColor = 0xFF000000;//画笔颜色
	/**
	 * cropBitmap also uses this to tell ink from empty pixels, so it must match the colour the
	 * canvas was filled with.
	 */
	private int backColor = 0xFFFFFFFF;//背景颜色
	/**
	 * Kept for ImageOptions.scaleBitmap in saveToFile.
	 */
	private Context context;

	public SignatureView(Context context) {
		super(context);
		initPaint(context);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	/**
	 * 画笔坐标变化
	 */
	private void continueStroke(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float dX = Math.abs(x - lastX);
		float dY = Math.abs(y - lastY);
		// Moves under 3 px on both axes are ignored, and lastX/lastY stay put, so small moves add
		// up until one axis reaches 3 px.
		if (dX >= 3 || dY >= 3) {
			// The curve ends at the midpoint and uses the previous point as its control, so
			// segments join smoothly; e.g. last (10,10) and now (20,14) adds a curve to (15,12)
			// controlled by (10,10).
			float cX = (x + lastX) / 2;
			float cY = (y + lastY) / 2;
			path.quadTo(lastX, lastY, cX, cY);
			lastX = x;
			lastY = y;
		}
	}

    /**
     * 初始化绘制签字路径的画笔
     */
    public void initPaint(Context context) {
        this.context = context;
        paint.setAntiAlias(true);//设置画笔为抗锯齿
        paint.setStyle(Paint.Style.STROKE);//设置画笔风格
        paint.setStrokeWidth(paintWidth);//设置画笔宽度
        paint.setStrokeJoin(Paint.Join.ROUND);//设置结合处的样子
        paint.setStrokeCap(Paint.Cap.SQUARE);//设置笔判断的样子
        paint.setColor(penColor);//设置画笔颜色
    }

    /**
     * 判断签名是否有效
     */

    public boolean isSigned() {
        return hasStroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Committed strokes are drawn first and the live stroke on top, since path only ever holds
        // the current stroke.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize replaces the bitmap, so all earlier strokes are lost, which is why hasStroke is
        // reset below.
        bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);//创建图片
        drawCanvas = new Canvas(bitmap);//创建画布
        drawCanvas.drawColor(backColor);//设置背景颜色
        hasStroke = false;
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                break;
            case MotionEvent.ACTION_UP:
                // On lift the stroke is baked into the bitmap and the path emptied, so from then
                // on only the bitmap shows it.
                drawCanvas.drawPath(path, paint);
                path.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                hasStroke = true;
                continueStroke(event);
                break;
        }
        // Every event redraws and returns true, so the view keeps receiving the MOVE and UP events
        // of the gesture.
        invalidate();
        return true;
    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(@ColorInt int color) {
        // Takes effect only at the next clear or resize; the current bitmap keeps its old fill.
        this.backColor = color;
    }

    /**
     * 设置画笔宽度
     */
    public void setPaintWidth(int width) {
        // Non-positive widths fall back to 10, not to the initial 20.
        if (width <= 0) {
            width = 10;
        }
        this.paintWidth = width;
        paint.setStrokeWidth(paintWidth);
    }

    /**
     * 设置画笔的颜色
     */
    public void setPenColor(int color) {
        this.penColor = color;
        // Applies to the stroke in progress and later ones; committed strokes are already pixels.
        paint.setColor(penColor);
    }

    /**
     * 清除画布
     */
    public void clear() {
        if (drawCanvas != null) {
            hasStroke = false;
            paint.setColor(penColor);
            // Paints over all committed strokes with the current background colour.
            drawCanvas.drawColor(backColor);
            paint.setColor(penColor);
            invalidate();
        }
    }

    /**
     * touch时间刚开始的时候的操作
     */

    private void startStroke(MotionEvent event) {
        // Each stroke starts a fresh path at the touch point.
        path.reset();
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        path.moveTo(x, y);
    }

    /**
     * 获取当前签字板上的内容的位图
     */
    public Bitmap exportBitmap() {
        // Reads the rendered view through the drawing cache, so unlike saveToFile the result
        // includes the live stroke and is not rotated.
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        Bitmap bitmap = this.getDrawingCache();
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveToFile(String path) throws IOException {
        // Saves without cropping.
        saveToFile(path, false, 0);
    }

    /**
     * 旋转270度后保存为PNG文件，可选裁剪空白边缘
     */
    @SuppressLint("WrongThread")
    public void saveToFile(String path, boolean isCrop, int padding) throws IOException {
        Matrix m = new Matrix();
        // Rotates around the bitmap centre; createBitmap with this matrix returns a bitmap with
        // width and height swapped.
        m.setRotate(270, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        Bitmap btmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                .getWidth(), bitmap.getHeight(), m, true);
        btmp = ImageOptions.scaleBitmap(btmp, context);
        if (isCrop) {
            btmp = cropBitmap(btmp, padding);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        btmp.compress(Bitmap.CompressFormat.PNG, 100, baos);//压缩位图
        byte[] bytes = baos.toByteArray();                     //创建分配字节数组
        if (bytes != null) {                                   //如果位图不为空写入分配数组
            File file = new File(path);
            // An existing file at the path is removed and replaced with the new PNG bytes.
            if (file.exists()) {
                file.delete();
            }
            OutputStream os = new FileOutputStream(file);
            os.write(bytes);
            os.close();
        }
    }

    /**
     * 剪切图片
     */
    private Bitmap cropBitmap(Bitmap bitmap, int padding) {
        // Finds the first and last rows and columns that hold any pixel different from backColor.
        // It then cuts out that box, widened by padding on each side and kept within the bitmap.
        // If no ink is found, all four edges stay 0, so the crop is only the top-left corner: 1 by
        // 1 pixel when padding is 0.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        int retX;
        int retY;
        int nw;
        int nh;
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        // Row buffer of width w, reused for each scanned row.
        int[] pix = new int[w];

        // Scans downward from the top; stops at the first row with ink.
        for (int y = top; y < h; y++) {
            bitmap.getPixels(pix, 0, w, left, y, w, 1);
            boolean isFind = false;
            for (int x : pix) {
                if (x != backColor) {
                    top = y;
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                break;
            }
        }
        // Scans upward from the bottom for the last row with ink.
        for (int y = h - 1; y >= 0; y--) {
            bitmap.getPixels(pix, 0, w, left, y, w, 1);
            boolean isFind = false;
            for (int x : pix) {
                if (x != backColor) {
                    bottom = y;
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                break;
            }
        }
        // Column buffer of height h; getPixels with stride 1 and width 1 fills it with one column.
        pix = new int[h];
        /** 左往右从上至下 */
        for (int x = left; x < w; x++) {
            bitmap.getPixels(pix, 0, 1, x, 0, 1, h);
            boolean sign = false;
            for (int y : pix) {
                if (y != backColor) {
                    left = x;
                    sign = true;
                    break;
                }
            }
            if (sign) {
                break;
            }
        }

		/* 从右往左从上至下 */
        for (int x = w - 1; x > 0; x--) {
            bitmap.getPixels(pix, 0, 1, x, 0, 1, h);
            boolean sign = false;
            for (int y : pix) {
                if (y != backColor) {
                    right = x;
                    sign = true;
                    break;
                }
            }
            if (sign) {
                break;
            }
        }
        padding = padding < 0 ? 0 : padding;
        // Padding is clamped to the bitmap; left 40, right 200, padding 10, width 300 gives x 30
        // and width 181.
        retX = (left - padding) > 0 ? (left - padding) : 0;
        retY = (top - padding) > 0 ? (top - padding) : 0;
        // The +1 is needed because right and bottom are inclusive pixel indices.
        nw = ((right + padding) > (w - 1) ? (w - 1) : (right + padding)) - retX + 1;
        nh = ((bottom + padding) > (h - 1) ? (h - 1) : (bottom + padding)) - retY + 1;
        bitmap = Bitmap.createBitmap(bitmap, retX, retY, nw, nh);

        return bitmap;
    }
}
