package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表：按住条目拖到新位置松手，回调 DropListener.drop(原位置, 新位置)（位置不含头部）。
 * 触摸手势由 DragSortTouchHandler 识别。
 */
public class DragSortListView extends ListView {

    /** dragFlags：可向右、向左、向下、向上拖动 */
    private static final int DRAG_POS_X = 0x1;
    private static final int DRAG_NEG_X = 0x2;
    private static final int DRAG_POS_Y = 0x4;
    private static final int DRAG_NEG_Y = 0x8;

    private final DragSortTouchHandler touchHandler;
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private boolean touchIntercepted = false;

    private View floatView;
    private final Point floatLocation = new Point();
    private final Point touchLocation = new Point();
    private int srcPosition;
    private int dragFlags;
    private int dragDeltaX;
    private int dragDeltaY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new DragSortTouchHandler(this);
        setOnTouchListener(touchHandler);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** 列表自身已经拦截了这次触摸（正在滚动） */
    public boolean isTouchIntercepted() {
        return touchIntercepted;
    }

    /**
     * 开始拖动第 position 项（不含头部）；deltaX/deltaY 为手指相对条目左上角的偏移
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        if (floatView != null || !dragEnabled || getAdapter() == null) {
            return false;
        }
        int listPosition = position + getHeaderViewsCount();
        View item = getChildAt(listPosition - getFirstVisiblePosition());
        View view = item == null ? null : touchHandler.createFloatView(listPosition);
        if (view == null) {
            return false;
        }
        floatView = view;
        floatView.measure(MeasureSpec.makeMeasureSpec(item.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(item.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, item.getWidth(), item.getHeight());
        srcPosition = listPosition;
        this.dragFlags = dragFlags;
        dragDeltaX = deltaX;
        dragDeltaY = deltaY;
        floatLocation.set(item.getLeft(), item.getTop());
        item.setVisibility(View.INVISIBLE);
        // 列表自己的按下、滚动处理到此为止
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
        return true;
    }

    /**
     * 结束拖动：remove 为 true 时移除被拖动的条目，否则放到浮动视图中心所在的位置
     */
    public void stopDrag(boolean remove, float velocityX) {
        if (floatView == null) {
            return;
        }
        if (remove) {
            removeItem(srcPosition - getHeaderViewsCount());
            return;
        }
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        int centerY = floatLocation.y + floatView.getHeight() / 2;
        int dropPosition = pointToPosition(getWidth() / 2, centerY);
        if (dropPosition == INVALID_POSITION) {
            dropPosition = centerY < 0 ? first : last;
        }
        dropPosition = Math.max(first, Math.min(dropPosition, last));
        int from = srcPosition - first;
        int to = dropPosition - first;
        endDrag();
        if (dropListener != null && from != to) {
            dropListener.drop(from, to);
        }
    }

    /**
     * 滑动删除第 which 项：列表没有删除回调，只结束拖动，条目留在原处
     */
    public void removeItem(int which) {
        endDrag();
    }

    private void endDrag() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        touchHandler.destroyFloatView(floatView);
        floatView = null;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (floatView != null) {
            return true;
        }
        touchIntercepted = super.onInterceptTouchEvent(ev);
        return touchIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX() - dragDeltaX;
                int y = (int) ev.getY() - dragDeltaY;
                if ((x > floatLocation.x && (dragFlags & DRAG_POS_X) != 0) || (x < floatLocation.x && (dragFlags & DRAG_NEG_X) != 0)) {
                    floatLocation.x = x;
                }
                if ((y > floatLocation.y && (dragFlags & DRAG_POS_Y) != 0) || (y < floatLocation.y && (dragFlags & DRAG_NEG_Y) != 0)) {
                    floatLocation.y = Math.max(-floatView.getHeight() / 2, Math.min(y, getHeight() - floatView.getHeight() / 2));
                }
                touchLocation.set((int) ev.getX(), (int) ev.getY());
                touchHandler.onFloatViewDrag(floatView, floatLocation, touchLocation);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(false, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatLocation.x, floatLocation.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 拖动放下后的回调：把第 from 项移到第 to 项的位置
     */
    public interface DropListener {
        void drop(int from, int to);
    }
}
