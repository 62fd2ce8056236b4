package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * SmartRefreshLayout 的上拉加载底部：提示文字随上拉、松开、加载中变化；没有更多数据时固定显示“没有更多”
 */
public class MyRefreshFooter extends LinearLayout implements RefreshFooter {

    private final TextView hintView;
    private final ProgressBar progressBar;
    private boolean noMoreData = false;

    public MyRefreshFooter(Context context) {
        this(context, null);
    }

    public MyRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_footer_hint_normal);
        addView(hintView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        progressBar.setVisibility(newState == RefreshState.Loading ? View.VISIBLE : View.GONE);
        switch (newState) {
            case ReleaseToLoad:
                hintView.setText(R.string.xlistview_footer_hint_ready);
                break;
            case Loading:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                hintView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progressBar.setVisibility(View.GONE);
        hintView.setText(noMoreData ? R.string.xlistview_footer_hint_nomore : R.string.xlistview_footer_hint_normal);
    }
}
