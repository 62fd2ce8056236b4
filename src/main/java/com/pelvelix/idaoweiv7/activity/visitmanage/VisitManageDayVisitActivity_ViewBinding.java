/*
 * Fills the activity's ten bound view fields from a view tree and clears them again. The
 * one-argument constructor uses the window's decor view as the root. Each field is looked up by id
 * and cast to the declared type, and a missing view makes the lookup fail.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

/**
 * 拜访模块 ——日拜访Activity View注解类
 */
public class VisitManageDayVisitActivity_ViewBinding implements Unbinder {
    private VisitManageDayVisitActivity target;

    @UiThread
    public VisitManageDayVisitActivity_ViewBinding(VisitManageDayVisitActivity target) {
        // The activity's content has to be set first, or the decor view will not contain these
        // ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VisitManageDayVisitActivity_ViewBinding(VisitManageDayVisitActivity target, View source) {
        this.target = target;

        // The string names the field for the error raised when the id is absent or has another
        // view type.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_tv_back, "field 'tvBack'", TextView.class);
        target.tvLittleTitle = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_tv_littile_title, "field 'tvLittleTitle'", TextView.class);
        target.ivChoice = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_iv_choice, "field 'ivChoice'", ImageView.class);
        target.ivQuick = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_iv_quicklook, "field 'ivQuick'", ImageView.class);
        target.relTitle = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_title, "field 'relTitle'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_listview, "field 'mListView'", ListView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.tvEmptyChoiceData = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_tv_empty_choicedata, "field 'tvEmptyChoiceData'", TextView.class);
        target.tvEmptyBeforeDay = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_tv_empty_beforeday, "field 'tvEmptyBeforeDay'", TextView.class);
        target.tvEmptyAfterDay = Utils.findRequiredViewAsType(source, R.id.visitmanage_dayvisit_tv_empty_afterday, "field 'tvEmptyAfterDay'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitManageDayVisitActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding no longer refers to the activity
        // once cleanup begins.
        this.target = null;

        target.tvBack = null;
        target.tvLittleTitle = null;
        target.ivChoice = null;
        target.ivQuick = null;
        target.relTitle = null;
        target.mListView = null;
        target.llEmpty = null;
        target.tvEmptyChoiceData = null;
        target.tvEmptyBeforeDay = null;
        target.tvEmptyAfterDay = null;
    }
}
