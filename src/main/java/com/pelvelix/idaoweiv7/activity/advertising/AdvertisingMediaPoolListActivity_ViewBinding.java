/*
 * Binds the activity's title text, title bar, search field, count text and list by view id, and
 * sends clicks on the title text, the title bar and the filter icon to onViewClicked through
 * ButterKnife's debouncing listener. Missing views fail at bind time through findRequiredView.
 * unbind clears the activity fields and detaches the three click listeners; it may run only once
 * per binding.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.XListView;

public class AdvertisingMediaPoolListActivity_ViewBinding implements Unbinder {
    private AdvertisingMediaPoolListActivity target;

    /**
     * Clicked views are kept here so unbind can detach their listeners; the filter icon has no
     * activity field, only this reference.
     */
    private View tvTitleView;

    private View ivChoiceView;
    private View relTitleView;

    @UiThread
    public AdvertisingMediaPoolListActivity_ViewBinding(AdvertisingMediaPoolListActivity target) {
        // Uses the window's decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertisingMediaPoolListActivity_ViewBinding(final AdvertisingMediaPoolListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.advertising_mediapool_list_tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.advertising_mediapool_list_tv_title, "field 'tvTitle'", TextView.class);
        tvTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.advertising_mediapool_list_rel_title, "field 'relTitle' and method 'onViewClicked'");
        target.relTitle = Utils.castView(view, R.id.advertising_mediapool_list_rel_title, "field 'relTitle'", RelativeLayout.class);
        relTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_et_search, "field 'etSearch'", MyEditText.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_tv_count, "field 'tvCount'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.advertising_mediapool_list_listview, "field 'mListView'", XListView.class);

        // The filter icon is looked up only to attach its click handler.
        view = Utils.findRequiredView(source, R.id.advertising_mediapool_list_iv_choice, "method 'onViewClicked'");
        ivChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertisingMediaPoolListActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.relTitle = null;
        target.etSearch = null;
        target.tvCount = null;
        target.mListView = null;

        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        relTitleView.setOnClickListener(null);
        relTitleView = null;

        ivChoiceView.setOnClickListener(null);
        ivChoiceView = null;
    }
}
