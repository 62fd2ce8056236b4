/*
 * Listens to the expand animation of one note row in the owning PlanReadyDoAdapter. It works like
 * CollapseAnimListener: the loading dialog appears when the animation starts, and when it ends
 * expandedPosition is reset to -1. The difference is that this listener sets the note's status to
 * 1.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.view.animation.Animation;

import com.pelvelix.idaoweiv7.activity.customer.CustomerNoteItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;

class ExpandAnimListener implements Animation.AnimationListener {
    final PlanReadyDoAdapter owner;
    final int position;
    final CustomerNoteItemBean bean;

    ExpandAnimListener(PlanReadyDoAdapter owner, int position, CustomerNoteItemBean bean) {
        this.owner = owner;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.expandedPosition = -1;
        this.owner.activity.updateNoteStatus(this.position, 1, this.bean);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppUtils.showDialog(this.owner.loadingDialog, this.owner.activity);
    }
}
