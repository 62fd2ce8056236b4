/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter: the view the stand-in layout shows below
 * its content, told of every state change and of whether more data is left.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {

    /** The view that is shown below the content. */
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Tells the footer that nothing more can be loaded (true) or that loading may go on (false). */
    void setNoMoreData(boolean noMoreData);
}
