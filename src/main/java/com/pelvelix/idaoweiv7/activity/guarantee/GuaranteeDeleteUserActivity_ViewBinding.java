/*
 * Puts the activity's top-bar texts, list and reason input into its fields on construction, and
 * sets them back to null on unbind. The constructor looks up each view by id under a source view;
 * unbind may run only once.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyListView;

public class GuaranteeDeleteUserActivity_ViewBinding implements Unbinder {
    private GuaranteeDeleteUserActivity target;

    @UiThread
    public GuaranteeDeleteUserActivity_ViewBinding(GuaranteeDeleteUserActivity target) {
        // Searches from the window's decor view, so ids are found anywhere in the activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuaranteeDeleteUserActivity_ViewBinding(GuaranteeDeleteUserActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_title, "field 'tvTitle'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.include_topbar_tv_right_button, "field 'tvConfirm'", TextView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.guarantee_delete_user_listview, "field 'mListview'", MyListView.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.guarantee_delete_user_et_reason, "field 'etReason'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuaranteeDeleteUserActivity target = this.target;
        // A second call sees the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvConfirm = null;
        target.mListview = null;
        target.etReason = null;
    }
}
