package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

/**
 * 支持下拉刷新、上拉（或点击底部）加载更多的列表。
 * 头部在列表的第一个位置，所以 onItemClick 的 position 比数据下标大1。
 */
public class XListView extends ListView {

    /** 拉动距离与手指移动距离之比的倒数，让拉动有阻力感 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过此距离（dp）松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private float lastY = -1;
    private XListViewListener listViewListener;

    private LinearLayout headerView;
    private TextView headerHintView;
    private TextView headerTimeView;
    private ProgressBar headerProgress;
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private LinearLayout footerView;
    private TextView footerHintView;
    private ProgressBar footerProgress;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean footerReady = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerHeight = dp(60);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        headerHintView = new TextView(context);
        headerHintView.setText(R.string.xlistview_header_hint_normal);
        headerTimeView = new TextView(context);
        headerTimeView.setVisibility(View.GONE);
        headerView.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerView.addView(headerHintView);
        headerView.addView(headerTimeView);
        // 列表把高度 0 的头部当作不限高：头部放在外层里，高度由外层量
        LinearLayout headerFrame = new LinearLayout(context);
        headerFrame.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerFrame, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinimumHeight(dp(48));
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerHintView = new TextView(context);
        footerHintView.setText(R.string.xlistview_footer_hint_normal);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerView.addView(footerHintView);
        footerView.setOnClickListener(v -> startLoadMore());
        footerView.setVisibility(View.GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并且在所有其它底部之后
        if (!footerReady) {
            footerReady = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否可以加载更多，以及是否显示底部
     */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        enablePullLoad = enable;
        if (!enable) {
            pullLoading = false;
            footerProgress.setVisibility(View.GONE);
            footerHintView.setText(R.string.xlistview_footer_hint_normal);
        }
        footerView.setVisibility(showFooter ? View.VISIBLE : View.GONE);
    }

    /**
     * 适配器按有无数据切换底部：显示与否，以及能否加载更多
     */
    public void setFooterView(boolean showFooter, boolean enable) {
        setPullLoadEnable(enable, showFooter);
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            headerProgress.setVisibility(View.GONE);
            headerHintView.setText(R.string.xlistview_header_hint_normal);
        }
        setHeaderVisibleHeight(0);
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerProgress.setVisibility(View.GONE);
            footerHintView.setText(R.string.xlistview_footer_hint_normal);
        }
        footerView.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        headerTimeView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
        headerTimeView.setVisibility(View.VISIBLE);
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void startRefresh() {
        pullRefreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
        headerHintView.setText(R.string.xlistview_header_hint_loading);
        setHeaderVisibleHeight(headerHeight);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading || pullRefreshing) {
            return;
        }
        pullLoading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHintView.setText(R.string.xlistview_header_hint_loading);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 下拉头部
                    setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerHintView.setText(getHeaderVisibleHeight() > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                } else if (enablePullLoad && !pullLoading && footerView.getVisibility() == View.VISIBLE
                        && getLastVisiblePosition() == getCount() - 1
                        && (footerView.getPaddingBottom() > 0 || deltaY < 0)) {
                    // 上拉底部
                    int bottom = Math.max(0, footerView.getPaddingBottom() - (int) (deltaY / OFFSET_RADIO));
                    footerView.setPadding(0, 0, 0, bottom);
                    footerHintView.setText(bottom > dp(PULL_LOAD_MORE_DELTA)
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0 && !pullRefreshing) {
                    if (enablePullRefresh && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (footerView.getPaddingBottom() > 0) {
                    boolean load = footerView.getPaddingBottom() > dp(PULL_LOAD_MORE_DELTA);
                    footerView.setPadding(0, 0, 0, 0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
