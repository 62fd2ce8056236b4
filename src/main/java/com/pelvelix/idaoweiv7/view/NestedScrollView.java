package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 页面整体滚动的布局，可嵌套 RecyclerView 等支持嵌套滚动的子视图
 */
public class NestedScrollView extends android.support.v4.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
