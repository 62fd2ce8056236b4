/*
 * Binds and unbinds the four views of the adapter's ViewHolder, and ButterKnife.bind in the
 * holder's constructor resolves to this class by its name. The constructor looks up each view by
 * id inside one inflated row and assigns it to the matching holder field. unbind later sets those
 * fields to null again.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvelix.idaoweiv7.R;

public class VisitManageVisitByActivityAnalyseResultListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitManageVisitByActivityAnalyseResultListAdapter.ViewHolder target;

    @UiThread
    public VisitManageVisitByActivityAnalyseResultListAdapter$ViewHolder_ViewBinding(VisitManageVisitByActivityAnalyseResultListAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is missing
        // from the row layout or the view has another type.
        target.itemCustomername = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_by_activity_analyse_result_item_customername, "field 'itemCustomername'", TextView.class);
        target.itemLl = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_by_activity_analyse_result_item_ll, "field 'itemLl'", LinearLayout.class);
        target.itItemVisittime = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_by_activity_analyse_result_item_visittime, "field 'itItemVisittime'", TextView.class);
        target.itemVisitdurtion = Utils.findRequiredViewAsType(source, R.id.visitmanage_visit_by_activity_analyse_result_item_visitdurtion, "field 'itemVisitdurtion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VisitManageVisitByActivityAnalyseResultListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemCustomername = null;
        target.itemLl = null;
        target.itItemVisittime = null;
        target.itemVisitdurtion = null;
    }
}
