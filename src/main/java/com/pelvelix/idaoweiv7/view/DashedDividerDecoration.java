/*
 * Draws a dashed divider after each visible RecyclerView item and reserves the space for it.
 * getItemOffsets adds dividerSize pixels below each item for the vertical kind, or to its right
 * otherwise. onDraw picks the draw method by the same orientation and strokes a rectangle of that
 * size in the gap.
 */
package com.pelvelix.idaoweiv7.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DashedDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    /**
     * Thickness in pixels of both the reserved gap and the drawn rectangle; the constructor keeps
     * this default of 1 when given zero or a negative size.
     */
    private int dividerSize =1;

    /**
     * One Rect shared by both draw methods; set() overwrites it for each child before drawRect.
     */
    private Rect bounds= new Rect(0,0,0,0);

    private Paint paint = new Paint();
    private int orientation =0;

    private DashedDividerDecoration(int orientation, @ColorInt int color, int size) {
        this.orientation = orientation;

        if (size > 0) {
            this.dividerSize = size;
        }

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Intervals alternate drawn and skipped lengths of 5 pixels, and the phase of 15 shifts
        // where the pattern starts; with the STROKE style the rectangle's outline is dashed, not
        // filled.
        DashPathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 15);
        paint.setPathEffect(effect);
    }

    public static DashedDividerDecoration createHorizontal(@ColorInt int color, int size) {
        return new DashedDividerDecoration(HORIZONTAL, color, size);
    }

    public static DashedDividerDecoration createVertical(@ColorInt int color, int size) {
        return new DashedDividerDecoration(VERTICAL, color, size);
    }

    /**
     * Draws a strip right of each attached child, spanning the padded height; a child with right
     * 100, rightMargin 4 and dividerSize 2 gets x from 104 to 106.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int i = parent.getPaddingTop();
        int j = parent.getHeight();
        int k = parent.getPaddingBottom();
        j -= k;
        int childCount = parent.getChildCount();
        for (k = 0; k < childCount; k++) {
            View child = parent.getChildAt(k);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int m = child.getRight() + params.rightMargin;
            int n = this.dividerSize + m;
            this.bounds.set(m, i, n, j);
            canvas.drawRect(this.bounds, this.paint);
        }
    }

    /**
     * Same as drawHorizontal but turned: a strip under each child's bottom margin, spanning the
     * width inside left and right padding.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int i = parent.getPaddingLeft();
        int j = parent.getWidth();
        int k = parent.getPaddingRight();
        j -= k;
        int childCount = parent.getChildCount();
        for (k = 0; k < childCount; k++) {
            View child = parent.getChildAt(k);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int m = child.getBottom() + params.bottomMargin;
            int n = this.dividerSize + m;
            this.bounds.set(i, m, j, n);
            canvas.drawRect(this.bounds, this.paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any orientation but VERTICAL, including the default 0, counts as horizontal here and in
        // onDraw, so the offset and the drawn strip stay on the same side.
        if (this.orientation == VERTICAL) {
            outRect.set(0, 0, 0, this.dividerSize);
        }
        else {
            outRect.set(0, 0, this.dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (this.orientation == VERTICAL) {
            drawVertical(canvas, parent);
            return;
        }
        drawHorizontal(canvas, parent);
    }
}
