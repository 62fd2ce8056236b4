/*
 * A ListView that keeps a section header pinned at the top, drawn over the rows and pushed up by
 * the next section. Its adapter must also implement PinnedHeaderAdapter: setAdapter casts to it,
 * and updatePinnedHeader asks it for the state of the first visible position and has it fill the
 * header view with an alpha. The header view is measured in onMeasure, laid out at the top in
 * onLayout, repositioned by updatePinnedHeader, and drawn after the rows in dispatchDraw while
 * headerVisible is set.
 */
package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 同事列表下拉固定View视图
 */
public class ColleagueListView extends ListView {

    private static final int MAX_ALPHA = 255;

    public interface PinnedHeaderAdapter {
        /**
         * Unpinned header view is visible.
         */
        public static final int STATE_HIDDEN = 0;
        /**
         * Pinned header view is fully visible.Top of pinned header is aligned
         * with top of the list.
         */
        public static final int STATE_VISIBLE = 1;
        /**
         * Pinned header view must be pushed up.Top of pinned header coincides
         * with top of bottom header.
         */
        public static final int STATE_PUSHED_UP = 2;

        int getPinnedHeaderState(int i);

        void configurePinnedHeader(View view, int i,int alpha);
    }

    private PinnedHeaderAdapter adapter;
    private View pinnedHeaderView;
    private int headerWidth;
    private int headerHeight;
    private boolean headerVisible;

    public ColleagueListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColleagueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColleagueListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter makes this cast throw
        // ClassCastException.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        // Disable vertical fading when the pinned header is present
        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after the rows so that it stays on top of them.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            // This runs after the list has laid out its rows, so the header state is based on the
            // current first visible row.
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            // Measuring with the list's own specs gives the header its size, which is stored for
            // the layout calls that follow.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    public void updatePinnedHeader(int first) {
        if (pinnedHeaderView == null) {
            return;
        }

        int state = adapter.getPinnedHeaderState(first);
        switch (state) {
            case ColleagueListView.PinnedHeaderAdapter.STATE_PUSHED_UP:
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();
                int itemHeight = pinnedHeaderView.getHeight();
                int y;
                int alpha;
                if (bottom < itemHeight) {
                    // When the first row's bottom rises above the header's height, the header
                    // shifts up by the difference and fades in proportion to what stays visible:
                    // with header height 40 and bottom 30, y is -10 and alpha is 255*30/40 = 191.
                    y = bottom - itemHeight;
                    alpha = MAX_ALPHA * (itemHeight + y) / itemHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                adapter.configurePinnedHeader(pinnedHeaderView, first, alpha);
                // The header is laid out again only when its top has changed, which avoids
                // repeated layout work on every update.
                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;

            case ColleagueListView.PinnedHeaderAdapter.STATE_VISIBLE:
                adapter.configurePinnedHeader(pinnedHeaderView, first, MAX_ALPHA);
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case ColleagueListView.PinnedHeaderAdapter.STATE_HIDDEN:
                // Hiding only stops dispatchDraw from drawing the header; its position and content
                // stay as they were last set.
                headerVisible = false;
                break;

            default:
                break;
        }
    }
}
