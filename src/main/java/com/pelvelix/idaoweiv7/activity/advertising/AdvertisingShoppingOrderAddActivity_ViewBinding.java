/*
 * Wires the views of the shopping-order-add screen into the activity's fields and sends clicks
 * from seven of them to the activity's single onViewClicked, which must tell them apart by view
 * id. The constructor looks each view up by id under a root view and casts it to its declared
 * type. It keeps each clickable view in a private field. unbind reverses this by nulling the
 * activity's fields and detaching those listeners. Binding must happen before the fields are used,
 * and unbind may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class AdvertisingShoppingOrderAddActivity_ViewBinding implements Unbinder {
    private AdvertisingShoppingOrderAddActivity target;

    /**
     * These are kept only so unbind can remove the click listeners; views that take no clicks,
     * such as tvTitle, have no entry here.
     */
    private View backView;
    private View mediasView;
    private View rightButtonView;
    private View fileView;
    private View executeTimeView;
    private View completionPeriodView;
    private View publishFailHandleTypeView;

    @UiThread
    public AdvertisingShoppingOrderAddActivity_ViewBinding(AdvertisingShoppingOrderAddActivity target) {
        // The window's decor view is the search root, so the content view must already be set;
        // otherwise each required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertisingShoppingOrderAddActivity_ViewBinding(final AdvertisingShoppingOrderAddActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the quoted field and method when
        // the id is absent under source, so a layout missing any of these views fails at bind time
        // rather than later.
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_back, "field 'tvBack' and method 'onViewClicked'");
        // castView checks the found view against TextView and throws with the field description if
        // the view has a different type.
        target.tvBack = Utils.castView(view, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        backView = view;
        // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
        // main thread has finished handling the current one, so a quick double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound click goes to the same onViewClicked, which receives the tapped view
                // and must branch on its id.
                target.onViewClicked(v);
            }
        });
        // The title takes no click, so it is found and cast in one call and not kept in a private
        // field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.include_topbar_tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
        target.tvRightButton = Utils.castView(view, R.id.include_topbar_tv_right_button, "field 'tvRightButton'", TextView.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMediaCount = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_order_add_tv_media_count, "field 'tvMediaCount'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_order_add_tv_price, "field 'tvPrice'", TextView.class);
        // The media row is bound as a LinearLayout, so the whole row, not just a text view, is the
        // click target.
        view = Utils.findRequiredView(source, R.id.advertising_shopping_order_add_ll_medias, "field 'llMedias' and method 'onViewClicked'");
        target.llMedias = Utils.castView(view, R.id.advertising_shopping_order_add_ll_medias, "field 'llMedias'", LinearLayout.class);
        mediasView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etArticleTitle = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_order_add_et_article_title, "field 'etArticleTitle'", EditText.class);
        target.etArticleSourceLink = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_order_add_et_article_source_link, "field 'etArticleSourceLink'", EditText.class);
        view = Utils.findRequiredView(source, R.id.advertising_shopping_order_add_tv_file, "field 'tvFile' and method 'onViewClicked'");
        target.tvFile = Utils.castView(view, R.id.advertising_shopping_order_add_tv_file, "field 'tvFile'", TextView.class);
        fileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.advertising_shopping_order_add_tv_execute_time, "field 'tvExecuteTime' and method 'onViewClicked'");
        target.tvExecuteTime = Utils.castView(view, R.id.advertising_shopping_order_add_tv_execute_time, "field 'tvExecuteTime'", TextView.class);
        executeTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.advertising_shopping_order_add_tv_completion_period, "field 'tvCompletionPeriod' and method 'onViewClicked'");
        target.tvCompletionPeriod = Utils.castView(view, R.id.advertising_shopping_order_add_tv_completion_period, "field 'tvCompletionPeriod'", TextView.class);
        completionPeriodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // EditText fields get no listener here; their text reaches the activity only through the
        // bound field.
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.advertising_shopping_order_add_et_remark, "field 'etRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.advertising_shopping_order_add_tv_publish_fail_handle_type, "field 'tvPublishFailHandleType' and method 'onViewClicked'");
        target.tvPublishFailHandleType = Utils.castView(view, R.id.advertising_shopping_order_add_tv_publish_fail_handle_type, "field 'tvPublishFailHandleType'", TextView.class);
        publishFailHandleTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field to a local lets this method null this.target first and still clear the
        // activity's views.
        AdvertisingShoppingOrderAddActivity target = this.target;
        if (target == null) {
            // A second unbind finds target already null and throws, so each binding must be
            // released exactly once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's view fields lets the old view hierarchy be collected even if the
        // activity object lives on.
        target.tvBack = null;
        target.tvTitle = null;
        target.tvRightButton = null;
        target.tvMediaCount = null;
        target.tvPrice = null;
        target.llMedias = null;
        target.etArticleTitle = null;
        target.etArticleSourceLink = null;
        target.tvFile = null;
        target.tvExecuteTime = null;
        target.tvCompletionPeriod = null;
        target.etRemark = null;
        target.tvPublishFailHandleType = null;

        // Each anonymous listener captures the activity, so removing it from its view breaks the
        // view-to-activity reference; the stored view fields exist for this step.
        backView.setOnClickListener(null);
        backView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        mediasView.setOnClickListener(null);
        mediasView = null;
        fileView.setOnClickListener(null);
        fileView = null;
        executeTimeView.setOnClickListener(null);
        executeTimeView = null;
        completionPeriodView.setOnClickListener(null);
        completionPeriodView = null;
        publishFailHandleTypeView.setOnClickListener(null);
        publishFailHandleTypeView = null;
    }
}
