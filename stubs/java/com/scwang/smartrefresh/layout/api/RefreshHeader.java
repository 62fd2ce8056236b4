/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader: the view the stand-in layout shows above
 * its content, told of every state change so it can show what is happening.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    /** The view that is shown above the content. */
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
