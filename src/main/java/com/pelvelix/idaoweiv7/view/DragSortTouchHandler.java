/*
 * Turns touches on a DragSortListView row into drag-to-reorder or slide-to-remove operations.
 * onTouch feeds every event to a GestureDetector that calls back into this class, and while a
 * removal slide runs also to a second detector that watches only for flings. onDown finds the row
 * and handles under the finger. Depending on dragStartMode, a drag starts at once, after vertical
 * movement past the touch slop, or on long press, while horizontal movement can start a slide
 * instead. A slide ends in removal when flung fast enough or released past half the list width.
 */
package com.pelvelix.idaoweiv7.view;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class DragSortTouchHandler extends DragSortTouchBase implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private DragSortListView listView;
    /**
     * START_NONE starts a drag in onDown as soon as the drag handle is hit; START_ON_MOVE waits
     * for vertical movement and START_ON_LONG_PRESS for a long press.
     */
    private int dragStartMode = START_NONE;
    private int removeMode;

    private int clickHandleId;
    private boolean dragEnabled = true;

    private boolean removeEnabled = false;

    private int dragHandleId;
    private int removeHandleId;
    private GestureDetector flingDetector;
    private GestureDetector gestureDetector;
    private boolean slideStarted = false;
    private int touchSlop;
    /**
     * List positions from onDown, still counting header views, with -1 for a miss; the header
     * count is subtracted only when a position is passed to the list.
     */
    private int downDragPosition = INVALID_POSITION;
    private int downRemovePosition = -1;
    private int downClickPosition = -1;

    private int touchDownX;
    private int touchDownY;
    private int[] itemLocation = new int[2];
    private boolean sliding = false;
    /**
     * Horizontal offset of the floating row during a slide, set by onFloatViewDrag and compared
     * with width thresholds on fling or release.
     */
    private int slideOffset;

    private float flingVelocity = 500;

    /**
     * Cleared when a touch on a remove handle moves vertically past the slop first, leaving the
     * rest of that gesture to scrolling; onDown sets it again.
     */
    private boolean scrollActive;

    /**
     * Left and top of the row matched by the latest successful findItemPosition, used to turn a
     * touch point into its offset inside the row.
     */
    private int itemLeft;
    private int itemTop;
    public static final int START_NONE = 0;
    private static final int START_ON_MOVE = 1;
    private static final int START_ON_LONG_PRESS = 2;

    /**
     * Tapping the click handle of an item removes it.
     */
    private static final int REMOVE_NONE = 0;
    /**
     * Flinging an item causes it to disappear in the fling direction.
     */
    public static final int REMOVE_ON_FLING = 1;
    private static final int INVALID_POSITION = -1;

    public DragSortTouchHandler(DragSortListView lv) {
        // A drag handle id of 0 makes the whole row the handle, so by default a touch anywhere on
        // a row starts a drag at once.
        this(lv, 0, START_NONE, REMOVE_ON_FLING);
    }

    private void setDragStartMode(int dragStartMode) {
        this.dragStartMode = dragStartMode;
    }

    private void setRemoveMode(int removeMode) {
        this.removeMode = removeMode;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (removeEnabled && removeMode == REMOVE_NONE) {
            downClickPosition = findItemPosition(e, clickHandleId);
        }

        downDragPosition = findDragPosition(e);
        if (downDragPosition != INVALID_POSITION && dragStartMode == START_NONE) {
            startDrag(downDragPosition, (int) e.getX() - itemLeft, (int) e.getY() - itemTop);
        }
        slideStarted = false;
        scrollActive = true;
        slideOffset = 0;
        downRemovePosition = findRemovePosition(e);

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only a tap that began on the click handle removes, and onDown records that handle in
        // this mode alone.
        if (removeEnabled && removeMode == REMOVE_NONE && downClickPosition != -1) {
            int position = downClickPosition;
            listView.removeItem(position - listView.getHeaderViewsCount());
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        int x1 = (int) e1.getX();
        int y1 = (int) e1.getY();
        int x2 = (int) e2.getX();
        int y2 = (int) e2.getY();
        int deltaX = x2 - itemLeft;
        int deltaY = y2 - itemTop;

        // Ignored once a drag or slide is running or after scrolling was handed back to the list.
        if (scrollActive && !sliding) {
            if (downDragPosition != INVALID_POSITION || downRemovePosition != INVALID_POSITION) {
                if (downDragPosition != INVALID_POSITION) {
                    if (dragStartMode == START_ON_MOVE && Math.abs(y2 - y1) > touchSlop && this.dragEnabled) {
                        startDrag(downDragPosition, deltaX, deltaY);
                    } else if (dragStartMode != START_NONE && Math.abs(x2 - x1) > touchSlop && this.removeEnabled) {
                        slideStarted = true;
                        startDrag(downRemovePosition, deltaX, deltaY);
                    }
                } else if (downRemovePosition != INVALID_POSITION) {
                    // Horizontal is tested before vertical, so a diagonal move past the slop on
                    // both axes becomes a slide when removal is enabled.
                    if (Math.abs(x2 - x1) > touchSlop && this.removeEnabled) {
                        slideStarted = true;
                        startDrag(downRemovePosition, deltaX, deltaY);
                    } else if (Math.abs(y2 - y1) > touchSlop) {
                        scrollActive = false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (downDragPosition != INVALID_POSITION && dragStartMode == START_ON_LONG_PRESS) {
            listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // The long press arrives after a delay, by which time onTouch has stored the down
            // coordinates used here.
            startDrag(downDragPosition, touchDownX - itemLeft, touchDownY - itemTop);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!listView.isDragEnabled() || listView.isTouchIntercepted()) {
            return false;
        }

        // Both detectors see the event before the switch below, so a fling on ACTION_UP clears
        // slideStarted before the half-width check and the row is not removed twice.
        gestureDetector.onTouchEvent(ev);

        if (removeEnabled && sliding) {
            if (removeMode == REMOVE_ON_FLING) {
                flingDetector.onTouchEvent(ev);
            }
        }

        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (removeEnabled && slideStarted) {
                    // Without a qualifying fling, removal needs more than half the width: with a
                    // 1080 pixel list an offset of -600 exceeds 540 and removes, while 500 does
                    // not.
                    if ((slideOffset < 0 ? -slideOffset : slideOffset) > (listView.getWidth() / 2)) {
                        listView.stopDrag(true, 0.0F);
                    }
                }
                slideStarted = false;
                sliding = false;
        }

        // Always false, so the list still receives every touch event itself.
        return false;
    }

    private DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragStartMode, int removeMode) {
        this(listView, dragHandleId, dragStartMode, removeMode, 0);
    }


    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }


    public boolean isRemoveEnabled() {
        return removeEnabled;
    }


    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setRemoveHandleId(int removeHandleId) {
        this.removeHandleId = removeHandleId;
    }

    private DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragStartMode, int removeMode, int clickHandleId) {
        this(listView, dragHandleId, dragStartMode, removeMode, clickHandleId, 0);
    }

    public int getDragStartMode() {
        return dragStartMode;
    }

    public int getRemoveMode() {
        return removeMode;
    }

    public void setClickHandleId(int clickHandleId) {
        this.clickHandleId = clickHandleId;
    }

    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragStartMode, int removeMode, int clickHandleId, int flingHandleId) {
        super(listView);
        this.listView = listView;
        gestureDetector = new GestureDetector(listView.getContext(), this);
        flingDetector = new GestureDetector(listView.getContext(), simpleFlingListener);
        flingDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(listView.getContext())
                .getScaledTouchSlop();
        this.dragHandleId = dragHandleId;
        this.clickHandleId = clickHandleId;
        this.removeHandleId = flingHandleId;
        setRemoveMode(removeMode);
        setDragStartMode(dragStartMode);
    }

    private int findRemoveHandlePosition(MotionEvent ev) {
        return findItemPosition(ev, removeHandleId);
    }

    private int findDragPosition(MotionEvent ev) {
        return findDragHandlePosition(ev);
    }

    private int findRemovePosition(MotionEvent ev) {
        int r = -1;
        // Remove handles are looked up only in fling mode; otherwise this returns -1.
        if (removeMode == REMOVE_ON_FLING) {
            r = findRemoveHandlePosition(ev);
        }
        return r;
    }

    public void setRemoveEnabled(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
    }


    /**
     * Flags 12 go with a plain drag and 1|2 with a removal slide, or 0 when neither applies. The
     * list's result becomes sliding, which stops onScroll from starting another.
     */
    private boolean startDrag(int position, int deltaX, int deltaY) {
        int flags = 0;
        if (dragEnabled && !slideStarted) {
            flags |= 12;
        }
        if (removeEnabled && slideStarted) {
            flags |= 1 | 2;
        }

        sliding = listView.startDrag(position
                - listView.getHeaderViewsCount(), flags, deltaX, deltaY);
        return sliding;
    }

    @Override
    public void onFloatViewDrag(View v, Point position, Point touch) {
        // Remember how far the item has been slid sideways.
        if (removeEnabled && slideStarted) {
            slideOffset = position.x;
        }
    }

    private GestureDetector.OnGestureListener simpleFlingListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            if (removeEnabled && slideStarted) {
                int w = listView.getWidth();
                // A fling removes unless the row was already slid more than a fifth of the width
                // the other way: for width 1000, minPos is 200, so a rightward fling from -250
                // does nothing and one from -150 removes.
                int minPos = w / 5;
                if (velocityX > flingVelocity) {
                    if (slideOffset > -minPos) {
                        listView.stopDrag(true, velocityX);
                    }
                } else if (velocityX < -flingVelocity) {
                    if (slideOffset < minPos) {
                        listView.stopDrag(true, velocityX);
                    }
                }

                // Cleared after any fling in a slide, removing or not, so the release check in
                // onTouch is skipped.
                slideStarted = false;
            }
            return false;
        }
    };

    private int findDragHandlePosition(MotionEvent ev) {
        return findItemPosition(ev, dragHandleId);
    }

    /**
     * Returns the row's list position when the sub-view, or the whole row for id 0, holds the
     * touch on screen, else -1; headers and footers are rejected. The test is strict: for a handle
     * at screen x 100 and width 40, raw x 100 and 140 miss, 101 to 139 hit.
     */
    private int findItemPosition(MotionEvent ev, int subViewId) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        int position = listView.pointToPosition(x, y);
        int headerViewsCount = listView.getHeaderViewsCount();
        int footerViewsCount = listView.getFooterViewsCount();
        int count = listView.getCount();
        if (position == INVALID_POSITION) {
            // position is out of range.
            return INVALID_POSITION;
        } else if (position < headerViewsCount || position >= (count - footerViewsCount)) {
            // Item is a header or footer.
            return INVALID_POSITION;
        }
        // Children exist only for visible rows, so the list position is made relative to the first
        // visible one.
        View item = listView.getChildAt(position - listView.getFirstVisiblePosition());

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        View clickHandle = (subViewId == 0 ? item : item.findViewById(subViewId));
        if (clickHandle != null) {
            clickHandle.getLocationOnScreen(itemLocation);
            if (rawX > itemLocation[0] && rawY > itemLocation[1]
                    && rawX < itemLocation[0] + clickHandle.getWidth()
                    && rawY < itemLocation[1] + clickHandle.getHeight()) {
                itemLeft = item.getLeft();
                itemTop = item.getTop();
                return position;
            }
        }

        return INVALID_POSITION;
    }

}
