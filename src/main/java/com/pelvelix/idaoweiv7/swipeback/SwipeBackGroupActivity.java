package com.pelvelix.idaoweiv7.swipeback;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * ActivityGroup (its pages are child activities run through getLocalActivityManager()) that
 * closes on a swipe from the left edge while setSwipeBackEnable(true) (the default). The swipe
 * covers the children's content too; the children leave it to the group.
 */
public class SwipeBackGroupActivity extends ActivityGroup {

    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getParent() == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
            mSwipeBackLayout.setEnableGesture(mSwipeBackEnable);
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }
}
