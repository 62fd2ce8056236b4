/*
 * Connects SpreadInfoActivity's annotated fields and its onViewClicked handler to the views in its
 * layout. The constructor looks up each view in the source tree (the window's decor view by
 * default), casts it to the field type, and wires the back and share views to onViewClicked
 * through DebouncingOnClickListener, which filters rapid repeated clicks. unbind clears those
 * fields and listeners and can run only once.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ProgressWebView;

public class SpreadInfoActivity_ViewBinding implements Unbinder {
    private SpreadInfoActivity target;

    private View backView;
    private View shareView;

    @UiThread
    public SpreadInfoActivity_ViewBinding(SpreadInfoActivity target) {
        // The single-argument form searches the whole window by using its decor view as the
        // source.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpreadInfoActivity_ViewBinding(SpreadInfoActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws with the given description if the id is missing, so a layout
        // without this view fails at bind time.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'includeTopbarTvBack' and method 'onViewClicked'");
        target.includeTopbarTvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'includeTopbarTvBack'", TextView.class);
        // The clickable views are kept so unbind can detach their listeners later.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.includeTopbarTvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'includeTopbarTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_iv_share, "field 'includeTopbarIvShare' and method 'onViewClicked'");
        target.includeTopbarIvShare = Utils.castView(view, R.id.include_topbar_iv_share, "field 'includeTopbarIvShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.markettrendinfoWebview = Utils.findRequiredViewAsType(source, R.id.markettrendinfo_webview, "field 'markettrendinfoWebview'", ProgressWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpreadInfoActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.includeTopbarTvBack = null;
        target.includeTopbarTvTitle = null;
        target.includeTopbarIvShare = null;
        target.markettrendinfoWebview = null;

        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
