package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * 顶部带加载进度条的 WebView：加载页面时显示进度，加载完成后隐藏。
 * 进度由 WebView 自己的 getProgress() 读出，所以调用方可以照常设置 WebViewClient / WebChromeClient。
 */
public class ProgressWebView extends WebView {

    private static final long PROGRESS_INTERVAL = 100;

    private final ProgressBar progressBar;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int progress = getProgress();
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        showProgress();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        showProgress();
    }

    private void showProgress() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
