/*
 * Attaches the six views of the batch stock result screen to fields of the activity, looking each
 * one up by id under a root view, and sets them back to null on unbind. The one-argument
 * constructor uses the activity window's decor view as that root. The top bar text, icon, two text
 * views and the XListView all have to be present in the inflated layout, because each lookup is
 * required. unbind may run only once per binding.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

/**
 * 产品库存批量处理(单据)  结果:
 */
public class GoodsManageAnalyseStoreBatchResultActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind knows whose fields to clear; null after unbind marks the bindings as already
     * cleared.
     */
    private GoodsManageAnalyseStoreBatchResultActivity target;

    @UiThread
    public GoodsManageAnalyseStoreBatchResultActivity_ViewBinding(
            GoodsManageAnalyseStoreBatchResultActivity target) {
        // Searches the whole window, so the activity's content view must already be set when this
        // runs, or the lookups below find nothing.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodsManageAnalyseStoreBatchResultActivity_ViewBinding(
            GoodsManageAnalyseStoreBatchResultActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing under source or the view is not of the
        // given class, and the quoted field name goes into that error message.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.include_topbar_iv_choice, "field 'ivChoice'", ImageView.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_result_tv_top, "field 'tvTop'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_result_tv_name, "field 'tvName'", TextView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.goodsmanage_analyse_storebatch_result_listview, "field 'mListview'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsManageAnalyseStoreBatchResultActivity target = this.target;
        // A second unbind on the same binding throws here instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.ivChoice = null;
        target.tvTop = null;
        target.tvName = null;
        target.mListview = null;
    }
}
