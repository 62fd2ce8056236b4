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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * SmartRefreshLayout 的下拉刷新头部：提示文字随下拉、松开、刷新中变化，刷新中显示转圈
 */
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {

    private final TextView hintView;
    private final ProgressBar progressBar;

    public MyRefreshHeader(Context context) {
        this(context, null);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setText(R.string.xlistview_header_hint_normal);
        addView(hintView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        progressBar.setVisibility(newState == RefreshState.Refreshing ? View.VISIBLE : View.GONE);
        switch (newState) {
            case ReleaseToRefresh:
                hintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case Refreshing:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
    }
}
