package com.pelvelix.idaoweiv7.swipeback;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * ListActivity that closes on a swipe from the left edge while setSwipeBackEnable(true) (the
 * default).
 */
public class SwipeBackListActivity extends ListActivity {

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
