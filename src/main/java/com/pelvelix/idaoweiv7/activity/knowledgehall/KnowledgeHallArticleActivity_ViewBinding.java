/*
 * Binds KnowledgeHallArticleActivity's view fields to views found in a source view tree. Clicks on
 * the back text, the choice icon and the article title layout are routed to the activity's
 * onViewClicked. The constructor performs every lookup at once. unbind later clears the same
 * fields and listeners and detaches the target; it may succeed only once.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.NestedScrollView;

public class KnowledgeHallArticleActivity_ViewBinding implements Unbinder {
    private KnowledgeHallArticleActivity target;

    /**
     * These three clickable views are remembered only so that unbind can remove their listeners
     * after the target's fields are cleared.
     */
    private View backView;
    private View choiceView;
    private View titleView;

    @UiThread
    public KnowledgeHallArticleActivity_ViewBinding(KnowledgeHallArticleActivity target) {
        // With no explicit source, lookups run against the activity window's decor view, so the
        // content view must already be set when this is built.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowledgeHallArticleActivity_ViewBinding(final KnowledgeHallArticleActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the field if the id is
        // missing or the view has the wrong class. A layout change therefore fails here rather
        // than as a later NullPointerException.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        View view;
        // The view is fetched once and cast separately because the same instance is both stored in
        // a field and given a click listener.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // DebouncingOnClickListener drops further clicks on any debounced view until the main
        // thread runs again, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.include_topbar_iv_choice, "field 'ivChoice' and method 'onViewClicked'");
        target.ivChoice = Utils.castView(view, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        choiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.knowledge_hall_article_title, "field 'relTitle' and method 'onViewClicked'");
        target.relTitle = Utils.castView(view, R.id.knowledge_hall_article_title, "field 'relTitle'", RelativeLayout.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.relTop = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_ll_top, "field 'relTop'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_et_search, "field 'etSearch'", MyEditText.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_tv_count, "field 'tvCount'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.xListview = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_xListview, "field 'xListview'", RecyclerView.class);
        target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_tv_no_data, "field 'tv_no_data'", TextView.class);
        // The fields from relTop down take no listener, so only the three views above need to be
        // kept for unbind.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.knowledge_hall_article_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KnowledgeHallArticleActivity target = this.target;
        // A null target means unbind already ran, so a second call fails at once instead of
        // touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvBack = null;
        target.ivChoice = null;
        target.relTitle = null;
        target.relTop = null;
        target.etSearch = null;
        target.tvCount = null;
        target.nestedScrollView = null;
        target.xListview = null;
        target.tv_no_data = null;
        target.refreshLayout = null;

        // Listeners are removed after the fields are cleared, so the views no longer hold
        // anonymous listeners that reference the activity.
        backView.setOnClickListener(null);
        backView = null;
        choiceView.setOnClickListener(null);
        choiceView = null;
        titleView.setOnClickListener(null);
        titleView = null;
    }
}
