/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshState: the states the stand-in layout passes
 * through while it is pulled, refreshes and loads more.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
